/*
 * Factory for one message type: given the bind parameters, it returns a new MsgItemHandler.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.NonNull;

/**
 * 创建一种消息的MsgItemHandler
 */
public interface INewMsgHandler {

    MsgItemHandler newHandler(@NonNull MsgHandlerParam param);
}
