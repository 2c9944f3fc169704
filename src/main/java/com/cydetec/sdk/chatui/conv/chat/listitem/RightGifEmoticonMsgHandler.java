/*
 * Shows a sent GIF emoticon as a bare image. When the holder is created, the bubble background of
 * the content view's parent is removed. Each bind then loads the parsed url center-inside, with
 * loading and failure placeholders.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.chatui.util.UiConstant;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.bean.msg.GifEmoticonMsgBean;

/**
 * 右侧GIF表情消息(109)：只显示表情图，不带气泡背景
 */
public class RightGifEmoticonMsgHandler extends BaseRightMsgHandler<RightGifEmoticonMsgHandler.ViewHolder> {

    public RightGifEmoticonMsgHandler(@NonNull MsgHandlerParam param) {
        super(param, R.layout.chatui_chat_item_gif_emoticon);
    }

    @Override
    protected ViewHolder newViewHolder(View itemRoot, View msgContentView) {
        ((View) msgContentView.getParent()).setBackground(null);
        return new ViewHolder(itemRoot, msgContentView);
    }

    @Override
    protected void bindView() {
        super.bindView();
        GifEmoticonMsgBean bean = MsgContentUtils.fromJson(mMsg, GifEmoticonMsgBean.class);
        // A bean that fails to parse passes a null url to the loader.
        CydetecImageLoader.loadCenterInside(mContext, bean == null ? null : bean.url, UiConstant.getImageLoadingPlaceholder(),
                UiConstant.getImageDownloadFailPlaceholder(), mViewHolder.mEmoticonImageView);
    }

    static class ViewHolder extends BaseRightViewHolder {
        final ImageView mEmoticonImageView;

        ViewHolder(View itemRoot, View msgContentView) {
            super(itemRoot, msgContentView);
            mEmoticonImageView = ViewHelper.findView(msgContentView, R.id.iv_chat_gif_emoticon);
        }
    }
}
