/*
 * Presenter for account conversations. It adds nothing to BaseChatPresenter except keeping the
 * message operation dependency it is given.
 */
package com.cydetec.sdk.chatui.conv.chat.presenter;

import android.support.annotation.NonNull;

import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.conv.chat.ChatArgumentAnalyser;
import com.cydetec.sdk.chatui.conv.chat.ChatConvCreator;
import com.cydetec.sdk.chatui.init.dependency.IChatMsgOperationDependency;
import com.cydetec.sdk.im.bean.ConvBean;

/**
 * 公众号会话(会话类型3、4)
 */
public class AccountChatPresenter extends BaseChatPresenter {
    /**
     * Kept exactly as passed in; it is protected so subclasses can reach it, and this class only
     * stores it.
     */
    protected final IChatMsgOperationDependency mChatMsgOperationDependency;

    public AccountChatPresenter(ConvBean convBean, @NonNull MyInfoBean myInfoBean, ChatConvCreator chatConvCreator,
                                IChatContract.IView view, ChatArgumentAnalyser.ChatInitData initData,
                                IChatMsgOperationDependency dependency) {
        super(convBean, myInfoBean, chatConvCreator, view, initData);
        mChatMsgOperationDependency = dependency;
    }
}
