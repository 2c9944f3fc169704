/*
 * Supplies the chat UI's business dependencies by building a fresh default object for each kind on
 * every call, so no instance is shared between calls. A host can subclass this and override any
 * getter to swap in its own dependency. The voice call getter returns null, so code using it has
 * to handle a missing RTC dependency.
 */
package com.cydetec.sdk.chatui.init.dependency.impl;

import com.cydetec.sdk.chatui.init.dependency.IChatConvListDependency;
import com.cydetec.sdk.chatui.init.dependency.IChatJumpActivityDependency;
import com.cydetec.sdk.chatui.init.dependency.IChatMsgOperationDependency;
import com.cydetec.sdk.chatui.init.dependency.IChatRtcDependency;
import com.cydetec.sdk.chatui.init.dependency.IChatStatisticalAnalysisDependency;
import com.cydetec.sdk.chatui.init.dependency.IChatUiBusinessDependency;
import com.cydetec.sdk.chatui.init.dependency.IChatUiPageConfigDependency;

/**
 * 业务依赖项的默认实现，宿主可继承后替换其中的依赖项
 */
public class DefaultChatUiBusinessDependency implements IChatUiBusinessDependency {

    @Override
    public IChatUiPageConfigDependency getChatUiPageConfigDependency() {
        // DefaultChatUiPageConfigDependency keeps no state, so a new copy per call behaves the
        // same as a reused one.
        return new DefaultChatUiPageConfigDependency();
    }

    @Override
    public IChatJumpActivityDependency getChatJumpActivityDependency() {
        return new DefaultChatJumpActivityDependency();
    }

    @Override
    public IChatConvListDependency getChatConvListDependency() {
        return new DefaultChatConvListDependency();
    }

    @Override
    public IChatMsgOperationDependency getChatMsgOperationDependency() {
        return new DefaultChatMsgOperationDependency();
    }

    @Override
    public IChatStatisticalAnalysisDependency getChatStatisticalAnalysisDependency() {
        return new DefaultChatStatisticalAnalysisDependency();
    }

    /**
     * 默认没有语音通话引擎
     */
    @Override
    public IChatRtcDependency getChatRtcDependency() {
        return null;
    }
}
