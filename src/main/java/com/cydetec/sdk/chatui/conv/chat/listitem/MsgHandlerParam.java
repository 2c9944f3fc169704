/*
 * Bundles the adapter, Android context and chat context that are handed to every handler's
 * constructor. The fields are final and set only here, so one param object can be shared without
 * changing.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.content.Context;

import com.cydetec.sdk.chatui.conv.chat.ChatAdapter;
import com.cydetec.sdk.chatui.conv.chat.context.ChatContext;

/**
 * 创建消息视图所需的参数
 */
public class MsgHandlerParam {
    public final ChatAdapter mChatAdapter;
    public final Context mContext;
    public final ChatContext mChatContext;

    public MsgHandlerParam(ChatAdapter chatAdapter, Context context, ChatContext chatContext) {
        mChatAdapter = chatAdapter;
        mContext = context;
        mChatContext = chatContext;
    }
}
