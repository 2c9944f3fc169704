/*
 * Fills a link-card row. The label is set to a fixed string, then the title, content and cover
 * come from the UrlCardBean that MsgContentUtils extracts from the message.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.chatui.util.UiConstant;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.bean.msg.UrlCardBean;
import com.cydetec.sdk.im.db.table.Msg;

/**
 * 链接消息
 */
class UrlCardMsgHelper {

    static void bindView(Context context, UrlCardViewHolder viewHolder, TextView cardLabel, Msg msg) {
        cardLabel.setText(R.string.chatui_chat_card_type_url_card);
        cardLabel.setVisibility(View.VISIBLE);
        final UrlCardBean urlCardBean = MsgContentUtils.getUrlCardBean(msg);
        // The same square default is used as the loading placeholder, the error image, and the
        // cover when there is no bean.
        int defaultImage = UiConstant.getHouseDefaultImageSquare();
        // When no bean can be read, the text is cleared and the cover is reset, so a reused row
        // does not keep the previous link's data.
        if (urlCardBean != null) {
            viewHolder.mTitleTextView.setText(urlCardBean.title);
            viewHolder.mContentTextView.setText(urlCardBean.content);
            CydetecImageLoader.loadCenterCrop(context, urlCardBean.coverUrl,
                    defaultImage, defaultImage, viewHolder.mCoverImageView);
        } else {
            viewHolder.mTitleTextView.setText("");
            viewHolder.mContentTextView.setText("");
            viewHolder.mCoverImageView.setImageResource(defaultImage);
        }
    }

    /**
     * Holds the cover, title and content views of one inflated link-card layout.
     */
    static class UrlCardViewHolder {
        final ImageView mCoverImageView;//链接图
        final TextView mTitleTextView;//链接标题
        final TextView mContentTextView;//链接内容

        UrlCardViewHolder(@NonNull View itemView) {
            mCoverImageView = ViewHelper.findView(itemView, R.id.iv_url_card_image);
            mTitleTextView = ViewHelper.findView(itemView, R.id.tv_url_card_title);
            mContentTextView = ViewHelper.findView(itemView, R.id.tv_url_card_content);
        }
    }

}
