/*
 * Shows an outgoing voice call record. After the base right-side binding, the nested ViewHolder's
 * text view gets the status or duration text that VoiceCallMsgHelper builds from the message
 * content.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.ViewHelper;

/**
 * 右侧语音通话记录(126)：通话图标和通话状态或时长
 */
public class RightVoiceCallMsgHandler extends BaseRightMsgHandler<RightVoiceCallMsgHandler.ViewHolder> {

    public RightVoiceCallMsgHandler(@NonNull MsgHandlerParam param) {
        super(param, R.layout.chatui_chat_item_voice_call);
    }

    @Override
    protected ViewHolder newViewHolder(View itemRoot, View msgContentView) {
        return new ViewHolder(itemRoot, msgContentView);
    }

    @Override
    protected void bindView() {
        super.bindView();
        // The text is rebuilt from the message on every bind, so a recycled item never keeps the
        // previous call's text.
        mViewHolder.mCallTextView.setText(VoiceCallMsgHelper.getCallText(mContext, mMsg));
    }

    static class ViewHolder extends BaseRightViewHolder {
        final TextView mCallTextView;

        ViewHolder(View itemRoot, View msgContentView) {
            super(itemRoot, msgContentView);
            mCallTextView = ViewHelper.findView(msgContentView, R.id.tv_chat_voice_call);
        }
    }
}
