/*
 * Binds a left-side voice message: the base handler binds the shared parts, then AudioMsgHelper
 * fills the audio views with its final flag set to true. The audio sub-holder is built once from
 * the content view in the ViewHolder constructor and reused on every bind.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.NonNull;
import android.view.View;

import com.cydetec.sdk.chatui.R;

/**
 * 左侧语音消息(-3)：时长，点击播放或停止，没听过的显示红点
 */
public class LeftAudioMsgHandler extends BaseLeftMsgHandler<LeftAudioMsgHandler.ViewHolder> {

    public LeftAudioMsgHandler(@NonNull MsgHandlerParam param) {
        super(param, R.layout.chatui_chat_item_audio_left);
    }

    @Override
    protected ViewHolder newViewHolder(View itemRoot, View msgContentView) {
        return new ViewHolder(itemRoot, msgContentView);
    }

    @Override
    protected void bindView() {
        super.bindView();
        AudioMsgHelper.bindView(mContext, mMsg, mViewHolder.mAudioViewHolder, true);
    }

    static class ViewHolder extends BaseLeftViewHolder {
        final AudioMsgHelper.AudioViewHolder mAudioViewHolder;

        ViewHolder(View itemRoot, View msgContentView) {
            super(itemRoot, msgContentView);
            mAudioViewHolder = new AudioMsgHelper.AudioViewHolder(msgContentView);
        }
    }
}
