/*
 * Presenter for one-to-one conversations. It passes its arguments to BaseChatPresenter and adds no
 * behaviour of its own, so all sending, receiving and page logic comes from the base class.
 */
package com.cydetec.sdk.chatui.conv.chat.presenter;

import android.support.annotation.NonNull;

import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.conv.chat.ChatArgumentAnalyser;
import com.cydetec.sdk.chatui.conv.chat.ChatConvCreator;
import com.cydetec.sdk.im.bean.ConvBean;

/**
 * 单聊(会话类型1)
 */
public class CommonChatPresenter extends BaseChatPresenter {

    public CommonChatPresenter(ConvBean convBean, @NonNull MyInfoBean myInfoBean, ChatConvCreator chatConvCreator,
                               IChatContract.IView view, ChatArgumentAnalyser.ChatInitData initData) {
        super(convBean, myInfoBean, chatConvCreator, view, initData);
    }
}
