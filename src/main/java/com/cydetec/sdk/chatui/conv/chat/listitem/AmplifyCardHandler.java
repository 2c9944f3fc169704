/*
 * Binds a left-side bubble item whose content layout holds a title and a body text. The base class
 * inflates the bubble and sets the avatar, the sender name and click handling. This handler then
 * parses the message JSON and fills both texts.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.bean.msg.AmplifyCardMsgBean;

/**
 * 放大卡片(127，只在左侧)：大字号的标题和内容，点击走消息点击
 */
public class AmplifyCardHandler extends BaseLeftMsgHandler<AmplifyCardHandler.ViewHolder> {

    public AmplifyCardHandler(@NonNull MsgHandlerParam param) {
        super(param, R.layout.chatui_chat_item_amplify_card);
    }

    @Override
    protected ViewHolder newViewHolder(View itemRoot, View msgContentView) {
        return new ViewHolder(itemRoot, msgContentView);
    }

    @Override
    protected void bindView() {
        super.bindView();
        // A null bean means the content failed to parse, so both texts are set to empty and a
        // recycled view never keeps the previous card's text.
        AmplifyCardMsgBean bean = MsgContentUtils.fromJson(mMsg, AmplifyCardMsgBean.class);
        mViewHolder.mTitleTextView.setText(bean == null ? "" : StringUtil.trim(bean.title));
        mViewHolder.mContentTextView.setText(bean == null ? "" : StringUtil.trim(bean.content));
    }

    static class ViewHolder extends BaseLeftViewHolder {
        final TextView mTitleTextView;
        final TextView mContentTextView;

        ViewHolder(View itemRoot, View msgContentView) {
            super(itemRoot, msgContentView);
            mTitleTextView = ViewHelper.findView(msgContentView, R.id.tv_amplify_title);
            mContentTextView = ViewHelper.findView(msgContentView, R.id.tv_amplify_content);
        }
    }
}
