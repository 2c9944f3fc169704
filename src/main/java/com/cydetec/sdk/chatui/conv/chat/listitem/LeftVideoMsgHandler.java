/*
 * Shows a received video message. The base left handler sets up the shared item, then
 * VideoMsgHelper lays out the cover, play icon and duration inside the message content view, using
 * a holder built once per view.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.NonNull;
import android.view.View;

import com.cydetec.sdk.chatui.R;

/**
 * 左侧视频消息(-8)：封面、播放图标和时长
 */
public class LeftVideoMsgHandler extends BaseLeftMsgHandler<LeftVideoMsgHandler.ViewHolder> {

    public LeftVideoMsgHandler(@NonNull MsgHandlerParam param) {
        super(param, R.layout.chatui_chat_item_video_left);
    }

    @Override
    protected ViewHolder newViewHolder(View itemRoot, View msgContentView) {
        return new ViewHolder(itemRoot, msgContentView);
    }

    @Override
    protected void bindView() {
        super.bindView();
        VideoMsgHelper.setupView(mContext, mMsg, mViewHolder.mVideoViewHolder);
    }

    static class ViewHolder extends BaseLeftViewHolder {
        final VideoMsgHelper.VideoViewHolder mVideoViewHolder;

        ViewHolder(View itemRoot, View msgContentView) {
            super(itemRoot, msgContentView);
            // Created together with the item holder, so every rebind reuses the same child view
            // references instead of looking them up again.
            mVideoViewHolder = new VideoMsgHelper.VideoViewHolder(msgContentView);
        }
    }
}
