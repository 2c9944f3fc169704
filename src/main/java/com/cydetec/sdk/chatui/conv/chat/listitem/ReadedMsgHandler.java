/*
 * Draws the read-position divider through the notice layout of ChatNoticeBaseMsgHandler. It
 * replaces that binding entirely: it does not call super.bindView, and only hides the timestamp
 * and sets a fixed string.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.NonNull;
import android.view.View;

import com.cydetec.sdk.chatui.R;

/**
 * 已读位置标记(101)：上次读到的消息之后的分隔线“以下为新消息”
 */
public class ReadedMsgHandler extends ChatNoticeBaseMsgHandler {

    public ReadedMsgHandler(@NonNull MsgHandlerParam param) {
        super(param);
    }

    /**
     * 标记是插入列表时创建的，它的时间不是某条消息的时间，不显示时间条
     */
    @Override
    public void bindView() {
        mViewHolder.mTimestampTextView.setVisibility(View.GONE);
        mViewHolder.mNoticeMsgTextView.setText(R.string.chatui_notice_readed_divider);
    }
}
