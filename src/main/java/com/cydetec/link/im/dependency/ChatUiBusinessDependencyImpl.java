/*
 * Supplies the chat UI SDK with this app's implementation of each dependency it asks for. Each
 * getter builds a new instance on every call, so nothing is cached here. Two calls to
 * getChatRtcDependency, for example, give two objects with separate mParam fields.
 */
package com.cydetec.link.im.dependency;

import com.cydetec.sdk.chatui.init.dependency.IChatConvListDependency;
import com.cydetec.sdk.chatui.init.dependency.IChatJumpActivityDependency;
import com.cydetec.sdk.chatui.init.dependency.IChatMsgOperationDependency;
import com.cydetec.sdk.chatui.init.dependency.IChatRtcDependency;
import com.cydetec.sdk.chatui.init.dependency.IChatStatisticalAnalysisDependency;
import com.cydetec.sdk.chatui.init.dependency.IChatUiPageConfigDependency;
import com.cydetec.sdk.chatui.init.dependency.impl.DefaultChatUiBusinessDependency;

public class ChatUiBusinessDependencyImpl extends DefaultChatUiBusinessDependency {

    @Override
    public IChatUiPageConfigDependency getChatUiPageConfigDependency() {
        return new ChatUiPageConfigDependencyImpl();
    }

    @Override
    public IChatJumpActivityDependency getChatJumpActivityDependency() {
        return new ChatJumpActivityDependencyImpl();
    }

    @Override
    public IChatConvListDependency getChatConvListDependency() {
        return new ChatConvListDependencyImpl();
    }

    @Override
    public IChatMsgOperationDependency getChatMsgOperationDependency() {
        return new ChatMsgOperationDependencyImpl();
    }

    @Override
    public IChatStatisticalAnalysisDependency getChatStatisticalAnalysisDependency() {
        return new ChatStatisticalAnalysisDependencyImpl();
    }

    @Override
    public IChatRtcDependency getChatRtcDependency() {
        // A new router-backed RTC dependency per call; state set on one instance is not seen
        // through another.
        return new ChatRouterRtcDependencyImpl();
    }
}
