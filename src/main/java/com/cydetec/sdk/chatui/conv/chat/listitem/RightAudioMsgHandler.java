/*
 * Shows a sent voice message. The base right handler sets up the bubble, then AudioMsgHelper binds
 * the duration and play state into a holder built over the message content view.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.NonNull;
import android.view.View;

import com.cydetec.sdk.chatui.R;

/**
 * 右侧语音消息(-3)：时长，点击播放或停止
 */
public class RightAudioMsgHandler extends BaseRightMsgHandler<RightAudioMsgHandler.ViewHolder> {

    public RightAudioMsgHandler(@NonNull MsgHandlerParam param) {
        super(param, R.layout.chatui_chat_item_audio_right);
    }

    @Override
    protected ViewHolder newViewHolder(View itemRoot, View msgContentView) {
        return new ViewHolder(itemRoot, msgContentView);
    }

    @Override
    protected void bindView() {
        super.bindView();
        AudioMsgHelper.bindView(mContext, mMsg, mViewHolder.mAudioViewHolder, false);
    }

    static class ViewHolder extends BaseRightViewHolder {
        final AudioMsgHelper.AudioViewHolder mAudioViewHolder;

        ViewHolder(View itemRoot, View msgContentView) {
            super(itemRoot, msgContentView);
            // The audio holder is created once per item view and reused on every rebind.
            mAudioViewHolder = new AudioMsgHelper.AudioViewHolder(msgContentView);
        }
    }
}
