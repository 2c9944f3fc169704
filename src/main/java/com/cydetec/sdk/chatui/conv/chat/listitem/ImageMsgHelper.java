/*
 * Static helpers shared by the single-image and image-set handlers. bindImageMsg picks a URL and
 * then calls loadImage and setImageClickListener, while the image-set handler calls the last two
 * for each grid cell. Loading always uses center crop with the loading and failure placeholders
 * from UiConstant.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.conv.chat.event.ChatImageClickEvent;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.chatui.util.UiConstant;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.net.response.UserSendImageBean;

import org.greenrobot.eventbus.EventBus;

/**
 * 图片消息(-2)和图片集消息(211)的图片：加载图片，点击时发出ChatImageClickEvent由聊天页打开大图
 */
class ImageMsgHelper {

    /**
     * 缩略图取消息内容中的thumbnail（没有时用original）；发送中的消息还没有内容，用本地文件
     */
    static void bindImageMsg(Context context, Msg msg, ImageView imageView) {
        UserSendImageBean imageBean = MsgContentUtils.getImageBean(msg);
        String url = null;
        if (imageBean != null) {
            // Example: an empty thumbnail with a non-empty original picks the original; a null
            // bean, or both fields empty, falls through to the local file path.
            url = TextUtils.isEmpty(imageBean.thumbnail) ? imageBean.original : imageBean.thumbnail;
        }
        if (TextUtils.isEmpty(url)) {
            url = msg.getFilePath();
        }
        loadImage(context, url, imageView);
        // The listener is set on every bind, so a reused view refers to the message it shows now.
        setImageClickListener(imageView, msg);
    }

    static void loadImage(Context context, String url, ImageView imageView) {
        CydetecImageLoader.loadCenterCrop(context, url, UiConstant.getImageLoadingPlaceholder(),
                UiConstant.getImageDownloadFailPlaceholder(), imageView);
    }

    static void setImageClickListener(View imageView, final Msg msg) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A return of 1 from the analytics bridge ends the click without posting.
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                // The event carries the whole message and the tapped view, not a URL.
                EventBus.getDefault().post(new ChatImageClickEvent(msg, v));
            }
        });
    }
}
