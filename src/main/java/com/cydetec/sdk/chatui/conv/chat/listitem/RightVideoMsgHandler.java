/*
 * Shows an outgoing video message and keeps it up to date while compression and upload run. The
 * handler is an EventBus subscriber only while its item view is attached to the window, so items
 * off screen stop getting progress events. Each bind resets the compression row and lets
 * VideoMsgHelper draw the cover, play icon and duration. Later events go through the same helper
 * with the bound message and view holder.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.chat.event.VideoCompressionEvent;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.event.VideoUploadEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 右侧视频消息(-8)：封面、播放图标和时长；条目在屏幕上时接收压缩和上传进度
 */
public class RightVideoMsgHandler extends BaseRightMsgHandler<RightVideoMsgHandler.ViewHolder> {

    public RightVideoMsgHandler(@NonNull MsgHandlerParam param) {
        super(param, R.layout.chatui_chat_item_video_right);
    }

    @Override
    public View getView(ViewGroup parent) {
        View view = super.getView(parent);
        // Registration follows the view's window attachment, not the handler's lifetime, so a
        // scrolled-out or recycled item stays unregistered until it is attached again.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // EventBus throws when the same subscriber is registered twice, so the check
                // guards against repeated attach callbacks.
                if (!EventBus.getDefault().isRegistered(RightVideoMsgHandler.this)) {
                    EventBus.getDefault().register(RightVideoMsgHandler.this);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                EventBus.getDefault().unregister(RightVideoMsgHandler.this);
            }
        });
        return view;
    }

    @Override
    protected ViewHolder newViewHolder(View itemRoot, View msgContentView) {
        return new ViewHolder(itemRoot, msgContentView);
    }

    @Override
    protected void bindView() {
        super.bindView();
        // Reset on every bind so a row shown for an earlier message does not stay visible; after
        // bind, only compression events pass this row on to the helper.
        mViewHolder.mCompressingLayout.setVisibility(View.GONE);
        VideoMsgHelper.setupView(mContext, mMsg, mViewHolder.mVideoViewHolder);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoCompression(VideoCompressionEvent event) {
        // An event that arrives while no message is bound is ignored.
        if (mMsg != null) {
            VideoMsgHelper.onVideoCompression(mContext, mMsg, mViewHolder.mVideoViewHolder, mViewHolder.mCompressingLayout, event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoUpload(VideoUploadEvent event) {
        if (mMsg != null) {
            VideoMsgHelper.onVideoUpload(mContext, mMsg, mViewHolder.mVideoViewHolder, event);
        }
    }

    static class ViewHolder extends BaseRightViewHolder {
        final VideoMsgHelper.VideoViewHolder mVideoViewHolder;
        /**
         * “视频压缩中”一行
         */
        final LinearLayout mCompressingLayout;

        ViewHolder(View itemRoot, View msgContentView) {
            super(itemRoot, msgContentView);
            mVideoViewHolder = new VideoMsgHelper.VideoViewHolder(msgContentView);
            mCompressingLayout = ViewHelper.findView(msgContentView, R.id.ll_chat_video_compressing);
        }
    }
}
