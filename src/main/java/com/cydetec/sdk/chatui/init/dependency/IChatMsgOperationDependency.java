/*
 * Hands chat message clicks and long presses to the host, along with the conversation, the message
 * and its view. Image clicks also carry the browsable image list and the tapped index.
 */
package com.cydetec.sdk.chatui.init.dependency;

import android.content.Context;
import android.view.View;

import com.cydetec.sdk.chatui.conv.bean.ChatImageBrowseBean;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.db.table.Msg;

import java.util.List;

/**
 * 聊天页消息的点击、长按
 */
public interface IChatMsgOperationDependency {

    void onMsgClick(Context context, ConvBean convBean, Msg msg, View view);

    void onMsgLongClick(Context context, ConvBean convBean, Msg msg, View view);

    void onImageMsgClick(Context context, ConvBean convBean, Msg msg, View anchor, List<ChatImageBrowseBean> images, int clickPosition);
}
