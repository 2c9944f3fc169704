/*
 * Shows rich text on the left. Each bind sets the link color and then hands the raw message
 * content to RichTextHelper.setupView, which renders it into the single TextView.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.UiConstant;
import com.cydetec.sdk.chatui.util.ViewHelper;

/**
 * 左侧富文本消息(120)：消息内容即富文本，链接用主色
 */
public class LeftRichTextMsgHandler extends BaseLeftMsgHandler<LeftRichTextMsgHandler.ViewHolder> {

    public LeftRichTextMsgHandler(@NonNull MsgHandlerParam param) {
        super(param, R.layout.chatui_chat_item_rich_text);
    }

    @Override
    protected ViewHolder newViewHolder(View itemRoot, View msgContentView) {
        return new ViewHolder(itemRoot, msgContentView);
    }

    @Override
    protected void bindView() {
        super.bindView();
        // The link color comes from the UiConstant main color resource and is applied before
        // setupView renders the content.
        mViewHolder.mTextView.setLinkTextColor(mContext.getResources().getColor(UiConstant.getMainColor()));
        // The last argument is false here; both the content and the whole message are passed.
        RichTextHelper.setupView(mContext, mChatContext, mMsg.getMsgContent(), mViewHolder.mTextView, mMsg, false);
    }

    static class ViewHolder extends BaseLeftViewHolder {
        final TextView mTextView;

        ViewHolder(View itemRoot, View msgContentView) {
            super(itemRoot, msgContentView);
            mTextView = ViewHelper.findView(msgContentView, R.id.tv_chat_rich_text);
        }
    }
}
