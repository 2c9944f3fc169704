/*
 * Holds two callbacks that receive the conversation bean when a chat conversation is entered or
 * quit.
 */
package com.cydetec.sdk.chatui.conv.chat;

import com.cydetec.sdk.im.bean.ConvBean;

/**
 * 进入和离开会话
 */
public interface ConversationChangedListener {
    void onConversationEnter(ConvBean convBean);

    void onConversationQuit(ConvBean convBean);
}
