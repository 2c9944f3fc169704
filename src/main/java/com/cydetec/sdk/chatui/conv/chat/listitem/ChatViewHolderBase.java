/*
 * Looks up the views shared by every chat list item in the inflated item root, so subclasses only
 * need to find their own content views after calling this constructor.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.ViewHelper;

/**
 * 消息条目的公共视图：时间条和头像（通知类没有头像）；customDetail为该消息类型自己的内容视图
 */
public class ChatViewHolderBase {
    public final View mContentView;
    public final View mCustomDetail;
    public final TextView mTimestampTextView;
    public final ImageView mAvatarImageView;

    /**
     * customDetail is stored as given and may be null, as the notice and confirm-send holders
     * pass; the shared views are always searched in contentView, never in customDetail.
     */
    public ChatViewHolderBase(@NonNull View contentView, @Nullable View customDetail) {
        mContentView = contentView;
        mCustomDetail = customDetail;
        mTimestampTextView = ViewHelper.findView(contentView, R.id.tv_chat_timestamp);
        mAvatarImageView = ViewHelper.findView(contentView, R.id.iv_avatar_image);
    }
}
