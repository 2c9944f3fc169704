/*
 * Shows a received public card by reusing the url-card layout and holder. bindView parses the
 * message JSON into PublicCardMsgBean and passes the cover, title and content to CardMsgHelper's
 * generic image-text binder.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.NonNull;
import android.view.View;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.im.bean.msg.PublicCardMsgBean;

/**
 * 公共卡片的消息(310，只在左侧)：第一张图为封面，标题、内容，点击走消息点击
 */
public class PublicCardMsgHandler extends BaseLeftMsgHandler<PublicCardMsgHandler.ViewHolder> {

    public PublicCardMsgHandler(@NonNull MsgHandlerParam param) {
        super(param, R.layout.chatui_chat_item_url_card);
    }

    @Override
    protected ViewHolder newViewHolder(View itemRoot, View msgContentView) {
        return new ViewHolder(itemRoot, msgContentView);
    }

    @Override
    protected void bindView() {
        super.bindView();
        // Parsing can yield null, so every field read below is guarded. A missing bean binds a
        // null cover, title and content.
        PublicCardMsgBean bean = MsgContentUtils.fromJson(mMsg, PublicCardMsgBean.class);
        // Example: an images array that is null or has length 0 gives no cover; an array [a, b]
        // uses only a.
        String cover = bean == null || bean.images == null || bean.images.length == 0 ? null : bean.images[0];
        CardMsgHelper.bindImageTextCard(mContext, mViewHolder.mDetailHolder, cover,
                bean == null ? null : bean.title, bean == null ? null : bean.content);
    }

    static class ViewHolder extends BaseLeftViewHolder {
        final UrlCardMsgHelper.UrlCardViewHolder mDetailHolder;

        ViewHolder(View itemRoot, View msgContentView) {
            super(itemRoot, msgContentView);
            mDetailHolder = new UrlCardMsgHelper.UrlCardViewHolder(msgContentView);
        }
    }
}
