/*
 * A group-chat presenter that adds nothing to BaseChatPresenter: its one constructor hands the
 * conversation, the user's info, the conversation creator, the view and the start data to the base
 * class unchanged.
 */
package com.cydetec.sdk.chatui.conv.chat.presenter;

import android.support.annotation.NonNull;

import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.conv.chat.ChatArgumentAnalyser;
import com.cydetec.sdk.chatui.conv.chat.ChatConvCreator;
import com.cydetec.sdk.im.bean.ConvBean;

/**
 * 群聊(会话类型2)
 */
public class GroupChatPresenter extends BaseChatPresenter {

    public GroupChatPresenter(ConvBean convBean, @NonNull MyInfoBean myInfoBean, ChatConvCreator chatConvCreator,
                               IChatContract.IView view, ChatArgumentAnalyser.ChatInitData initData) {
        super(convBean, myInfoBean, chatConvCreator, view, initData);
    }
}
