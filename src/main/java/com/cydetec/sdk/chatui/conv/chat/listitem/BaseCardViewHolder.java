/*
 * Holds the views of one card row: the side holder built by getView, with the other two left null,
 * and the subclass detail view. The side holders are inner classes, so their shared constructor
 * can read mDetailLayoutResId and set mDetailView on the outer object. That is why the detail
 * layout id is fixed at construction, before any init method runs.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.chatui.view.corner.RoundCornerFrameLayout;

public class BaseCardViewHolder {
    public LeftMsgViewHolder mLeftMsgViewHolder;
    public RightMsgViewHolder mRightMsgViewHolder;
    public MiddleMsgViewHolder mMiddleMsgViewHolder;
    /**
     * Set by the MiddleMsgViewHolder constructor, which every side holder runs; ItemHandler
     * attaches the card click listeners to it.
     */
    public View mDetailView;
    @LayoutRes
    public final int mDetailLayoutResId;

    public BaseCardViewHolder(@LayoutRes int detailLayoutResId) {
        mDetailLayoutResId = detailLayoutResId;
    }

    public void initLeftViewHolder(View contentView) {
        mLeftMsgViewHolder = new LeftMsgViewHolder(contentView);
    }

    public void initRightViewHolder(View contentView) {
        mRightMsgViewHolder = new RightMsgViewHolder(contentView);
    }

    public void initMiddleViewHolder(View contentView) {
        mMiddleMsgViewHolder = new MiddleMsgViewHolder(contentView);
    }

    /**
     * The left and right holders each declare their own avatar field; the middle holder has none,
     * so middle shells need no avatar view.
     */
    public class LeftMsgViewHolder extends MiddleMsgViewHolder {
        public TextView mTvUserNameLeft;
        public ImageView mIvAvatarImage;

        public LeftMsgViewHolder(View contentView) {
            super(contentView);
            mIvAvatarImage = ViewHelper.findView(contentView,R.id.iv_avatar_image);
            mTvUserNameLeft = ViewHelper.findView(contentView, R.id.chatui_chat_tv_user_name_left);
        }
    }

    /**
     * Status icon, blocked prompt and read label, used by the send-status and read-status binding.
     */
    public class RightMsgViewHolder extends MiddleMsgViewHolder {
        public ImageView mIvChatMsgStatus;
        public TextView mTvChatBlockedPrompt;
        public TextView mTvChatMsgReadStatus;
        public ImageView mIvAvatarImage;

        public RightMsgViewHolder(View contentView) {
            super(contentView);
            mIvAvatarImage = ViewHelper.findView(contentView,R.id.iv_avatar_image);
            mIvChatMsgStatus = ViewHelper.findView(contentView,R.id.iv_chat_msg_status);
            mTvChatMsgReadStatus = ViewHelper.findView(contentView,R.id.tv_chat_msg_read_status);
            mTvChatBlockedPrompt = ViewHelper.findView(contentView,R.id.tv_chat_blocked_prompt);
        }
    }

    /**
     * Base of all three side holders. Every shell layout must contain the detail container,
     * because this constructor adds the detail view to it.
     */
    public class MiddleMsgViewHolder {
        public TextView mTvChatTimestamp;
        public TextView mTvChatCardType;
        public TextView mTvChatCardTail;
        public TextView mTvChatCardSubScript;
        public LinearLayout mLlExternal;
        public ImageView mIvExternalIcon;
        public TextView mTvExternalLabel;
        public RoundCornerFrameLayout mDetailContainer;

        public MiddleMsgViewHolder(View contentView) {
            mTvChatTimestamp = ViewHelper.findView(contentView,R.id.tv_chat_timestamp);
            mTvChatCardType = ViewHelper.findView(contentView,R.id.tv_chatui_chat_card_type);
            mTvChatCardTail = ViewHelper.findView(contentView,R.id.tv_chat_card_tail);
            mTvChatCardSubScript = ViewHelper.findView(contentView,R.id.tv_chatui_chat_card_sub_script);
            mLlExternal = ViewHelper.findView(contentView,R.id.ll_external);
            mIvExternalIcon = ViewHelper.findView(contentView,R. id.iv_external_icon);
            mTvExternalLabel = ViewHelper.findView(contentView, R.id.tv_external_label);
            mDetailContainer = ViewHelper.findView(contentView,R.id.chat_item_detail_container);

            // Inflated with attachToRoot false so it takes the container's layout params, then
            // added explicitly; each holder instance inflates a fresh detail view.
            mDetailView = LayoutInflater.from(contentView.getContext()).inflate(mDetailLayoutResId, mDetailContainer,false);
            mDetailContainer.addView(mDetailView);
        }
    }
}
