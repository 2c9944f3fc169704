/*
 * Shows a sent static image-text card through the url-card layout and holder. CardMsgHelper reads
 * the message itself and fills the image, title and content.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.NonNull;
import android.view.View;

import com.cydetec.sdk.chatui.R;

/**
 * 右侧通用静态图文卡片(125)：图片、标题、内容，点击走消息点击
 */
public class RightCommonStaticImageTextCardMsgHandler extends BaseRightMsgHandler<RightCommonStaticImageTextCardMsgHandler.ViewHolder> {

    public RightCommonStaticImageTextCardMsgHandler(@NonNull MsgHandlerParam param) {
        super(param, R.layout.chatui_chat_item_url_card);
    }

    @Override
    protected ViewHolder newViewHolder(View itemRoot, View msgContentView) {
        return new ViewHolder(itemRoot, msgContentView);
    }

    @Override
    protected void bindView() {
        super.bindView();
        // Unlike the cards that show a type label, no type label view is passed to the helper
        // here.
        CardMsgHelper.bindCommonStaticImageTextCard(mContext, mViewHolder.mDetailHolder, mMsg);
    }

    static class ViewHolder extends BaseRightViewHolder {
        final UrlCardMsgHelper.UrlCardViewHolder mDetailHolder;

        ViewHolder(View itemRoot, View msgContentView) {
            super(itemRoot, msgContentView);
            // The holder finds the card views inside the message content view.
            mDetailHolder = new UrlCardMsgHelper.UrlCardViewHolder(msgContentView);
        }
    }
}
