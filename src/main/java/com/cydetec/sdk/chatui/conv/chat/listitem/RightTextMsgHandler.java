/*
 * Shows a sent plain-text message. The base right handler draws the bubble, and TextMsgHelper
 * formats the content into a single TextView, receiving the message type, id and sender along with
 * the text.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.ViewHelper;

/**
 * 右侧文本消息(-1)，电话号码和网址可点击
 */
public class RightTextMsgHandler extends BaseRightMsgHandler<RightTextMsgHandler.ViewHolder> {

    public RightTextMsgHandler(@NonNull MsgHandlerParam param) {
        super(param, R.layout.chatui_chat_item_text_right);
    }

    @Override
    protected ViewHolder newViewHolder(View itemRoot, View msgContentView) {
        return new ViewHolder(itemRoot, msgContentView);
    }

    @Override
    protected void bindView() {
        super.bindView();
        // RightAutoReplyMsgHandler runs this binding first and then sets its own tail label, so
        // any change here also shows in auto replies.
        TextMsgHelper.setTextView(mChatContext, mViewHolder.mTextView, mMsg.getMsgContent(), mMsg.getMsgType(),
                mMsg.getMsgId(), mMsg.getMsgFrom(), true);
    }

    static class ViewHolder extends BaseRightViewHolder {
        final TextView mTextView;

        ViewHolder(View itemRoot, View msgContentView) {
            super(itemRoot, msgContentView);
            mTextView = ViewHelper.findView(msgContentView, R.id.tv_chat_text);
        }
    }
}
