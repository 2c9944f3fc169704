/*
 * Binds a system notice message by parsing the message content into a notice bean. A non-empty
 * notice is shown as rich text with links in the main UI colour; an empty one hides and clears the
 * text view.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.chatui.util.UiConstant;
import com.cydetec.sdk.im.bean.msg.SystemNoticeBean;

/**
 * @desc: 系统类通知消息处理
 */

public class SystemNoticeMsgHandler extends ChatNoticeBaseMsgHandler {

    public SystemNoticeMsgHandler(@NonNull MsgHandlerParam msgHandlerParam) {
        super(msgHandlerParam);
    }

    @Override
    public void bindView() {
        SystemNoticeBean systemNoticeBean = MsgContentUtils.fromJson(mMsg, SystemNoticeBean.class);
        ChatNoticeViewHolder chatNoticeViewHolder = mViewHolder;
        // The link colour is applied on every bind, whether or not notice text is present.
        chatNoticeViewHolder.mNoticeMsgTextView.setLinkTextColor(mContext.getResources().getColor(UiConstant.getMainColor()));
        if (!TextUtils.isEmpty(systemNoticeBean.notice)) {
            chatNoticeViewHolder.mNoticeMsgTextView.setVisibility(View.VISIBLE);
            RichTextHelper.setupView(mContext, mChatContext, systemNoticeBean.notice, chatNoticeViewHolder.mNoticeMsgTextView, mMsg, false);
        } else {
            chatNoticeViewHolder.mNoticeMsgTextView.setVisibility(View.GONE);
            // Clearing the text as well as hiding the view removes an earlier message's notice
            // from a reused holder.
            chatNoticeViewHolder.mNoticeMsgTextView.setText("");
        }
    }
}
