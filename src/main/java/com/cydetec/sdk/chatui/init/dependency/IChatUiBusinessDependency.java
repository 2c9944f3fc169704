/*
 * Groups the host's business dependencies. ChatUiSdk.init reads each getter once and keeps the
 * result, so a getter may build a new object on every call.
 */
package com.cydetec.sdk.chatui.init.dependency;

/**
 * 宿主提供给聊天SDK的业务依赖项
 */
public interface IChatUiBusinessDependency {

    IChatUiPageConfigDependency getChatUiPageConfigDependency();

    IChatJumpActivityDependency getChatJumpActivityDependency();

    IChatConvListDependency getChatConvListDependency();

    IChatMsgOperationDependency getChatMsgOperationDependency();

    IChatStatisticalAnalysisDependency getChatStatisticalAnalysisDependency();

    IChatRtcDependency getChatRtcDependency();
}
