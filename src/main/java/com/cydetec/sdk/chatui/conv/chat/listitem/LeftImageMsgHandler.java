/*
 * Shows a single image message on the left by handing the ImageView to
 * ImageMsgHelper.bindImageMsg, which picks the URL, loads it and sets the click listener.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.ViewHelper;

/**
 * 左侧图片消息(-2)：缩略图，点击查看大图
 */
public class LeftImageMsgHandler extends BaseLeftMsgHandler<LeftImageMsgHandler.ViewHolder> {

    public LeftImageMsgHandler(@NonNull MsgHandlerParam param) {
        super(param, R.layout.chatui_chat_item_image);
    }

    @Override
    protected ViewHolder newViewHolder(View itemRoot, View msgContentView) {
        return new ViewHolder(itemRoot, msgContentView);
    }

    @Override
    protected void bindView() {
        super.bindView();
        // This runs on every bind, so a reused view gets this message's image and listener.
        ImageMsgHelper.bindImageMsg(mContext, mMsg, mViewHolder.mImageView);
    }

    static class ViewHolder extends BaseLeftViewHolder {
        final ImageView mImageView;

        ViewHolder(View itemRoot, View msgContentView) {
            super(itemRoot, msgContentView);
            mImageView = ViewHelper.findView(msgContentView, R.id.iv_chat_image);
        }
    }
}
