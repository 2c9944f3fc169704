/*
 * Lets the host react to clicks and long presses in the conversation list, and confirm before
 * clearing notification unread counts. Each call also receives the touched view.
 */
package com.cydetec.sdk.chatui.init.dependency;

import android.content.Context;
import android.view.View;

import com.cydetec.sdk.chatui.conv.convlist.ConvListAccountBean;
import com.cydetec.sdk.im.bean.ConvBean;

/**
 * 会话列表依赖项
 */
public interface IChatConvListDependency {

    void onOfficialAccountItemClicked(Context context, ConvListAccountBean accountBean, View view);

    /**
     * 长按会话：弹出会话的菜单
     */
    void onConvItemLongClicked(Context context, ConvBean conv, View view);

    /**
     * 清除全部通知的未读前先确认
     */
    void showClearNotifyConfirmDiaog(Context context);
}
