/*
 * Builds and binds items for messages the user sent. getView wraps the subclass content in the
 * shared right bubble. bindView sets the user's own avatar, click handling, the send-status icon
 * and the read or delivered tip. The tip depends on the ChatState shared by all items: each bind
 * may advance the latest-delivered and latest-read markers, so which bubble shows the delivered
 * tip depends on which items have been bound.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.conv.chat.context.ChatState;
import com.cydetec.sdk.chatui.conv.chat.event.ResendMsgEvent;
import com.cydetec.sdk.chatui.util.ChatDateUtil;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.util.MsgUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 右侧（自己发送的）气泡消息：头像，发送中转圈，被拦截(4)或发送失败(6)显示红色图标、点击重发，
 * 最新的已送达消息提示“已送达”，已读消息提示已读时间
 */
public abstract class BaseRightMsgHandler<VH extends BaseRightViewHolder> extends ChatMsgHandlerBase<VH> {
    @LayoutRes
    private final int mContentLayoutResId;

    public BaseRightMsgHandler(@NonNull MsgHandlerParam param, @LayoutRes int contentLayoutResId) {
        super(param);
        mContentLayoutResId = contentLayoutResId;
    }

    protected abstract VH newViewHolder(View itemRoot, View msgContentView);

    @Override
    public View getView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View root = inflater.inflate(R.layout.chatui_chat_item_bubble_right, parent, false);
        ViewGroup bubble = root.findViewById(R.id.fl_chat_msg_content);
        View content = inflater.inflate(mContentLayoutResId, bubble, false);
        bubble.addView(content);
        return tagged(root, newViewHolder(root, content));
    }

    @Override
    protected void bindView() {
        // The avatar comes from the chat context's own info, not from the member list; null info
        // passes a null URL.
        MyInfoBean myInfo = mChatContext.getMyInfo();
        setupAvatar(myInfo == null ? null : myInfo.avatarUrl);
        mViewHolder.mMsgTypeTextView.setVisibility(View.GONE);
        mViewHolder.mCardTailTextView.setVisibility(View.GONE);
        setupMsgClickListener(mViewHolder.mCustomDetail);
        setupSendStatus();
        setupReadStatus();
    }

    private void setupSendStatus() {
        final Msg msg = mMsg;
        int status = msg.getStatus();
        // The animation, click listener and prompt are cleared first, because a recycled view may
        // still hold them from another message.
        mViewHolder.mMsgStatusImageView.clearAnimation();
        mViewHolder.mMsgStatusImageView.setOnClickListener(null);
        mViewHolder.mBlockedPromptTextView.setVisibility(View.GONE);
        if (status == 1) {
            mViewHolder.mMsgStatusImageView.setVisibility(View.VISIBLE);
            mViewHolder.mMsgStatusImageView.setImageResource(R.drawable.chatui_chat_loading_circle);
            // The icon spins once every 1600 ms about its own center, and keeps repeating until
            // clearAnimation runs on the next bind.
            RotateAnimation rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(1600);
            rotate.setRepeatCount(Animation.INFINITE);
            mViewHolder.mMsgStatusImageView.startAnimation(rotate);
        } else if (status == 4 || status == 6) {
            mViewHolder.mMsgStatusImageView.setVisibility(View.VISIBLE);
            mViewHolder.mMsgStatusImageView.setImageResource(R.drawable.chatui_ic_msg_status_abnormal_big);
            mViewHolder.mMsgStatusImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                        return;
                    }
                    // The status is read again at click time, so a message that has left states 4
                    // and 6 since binding is not resent.
                    if (msg.getStatus() == 4 || msg.getStatus() == 6) {
                        EventBus.getDefault().post(new ResendMsgEvent(msg));
                    }
                }
            });
            if (!TextUtils.isEmpty(msg.getErrorPrompt())) {
                // The error prompt is trimmed and shown under the bubble only when it is
                // non-empty.
                mViewHolder.mBlockedPromptTextView.setText(msg.getErrorPrompt().trim());
                mViewHolder.mBlockedPromptTextView.setVisibility(View.VISIBLE);
            }
        } else {
            // INVISIBLE keeps the icon's space reserved, unlike GONE.
            mViewHolder.mMsgStatusImageView.setVisibility(View.INVISIBLE);
        }
    }

    private void setupReadStatus() {
        ChatState state = mChatContext.getChatState();
        Msg msg = mMsg;
        // Status 3 and status 5 messages advance the shared latest-delivered and latest-read
        // markers only when their send time is strictly newer; an equal time leaves the marker
        // unchanged.
        if (msg.getStatus() == 3 && (state.getLatestDeliveredMessage() == null
                || state.getLatestDeliveredMessage().getSendTime() < msg.getSendTime())) {
            state.setLatestDeliveredMessage(msg);
        } else if (msg.getStatus() == 5 && (state.getLatestReadMessage() == null
                || state.getLatestReadMessage().getSendTime() < msg.getSendTime())) {
            state.setLatestReadMessage(msg);
        }
        // A read message that is not hidden gets a read tip, with the formatted time when that
        // time is above 0. Otherwise the latest delivered message gets the delivered tip, unless a
        // read message has a later send time. For example, a message delivered at 100 with the
        // latest read at 90 shows the tip; a latest read at 120 hides it.
        CharSequence tip = null;
        if (msg.getStatus() == 5 && msg.getHidden() == 0) {
            tip = msg.getMarkReadedTime() > 0
                    ? mContext.getString(R.string.chatui_chat_msg_mark_as_read_with_time, ChatDateUtil.formatMarkReadTime(msg.getMarkReadedTime()))
                    : mContext.getString(R.string.chatui_chat_msg_mark_as_read_no_time);
        } else if (MsgUtils.isSameMessage(mChatContext.getMyUserId(), state.getLatestDeliveredMessage(), msg)
                && (state.getLatestReadMessage() == null || state.getLatestReadMessage().getSendTime() <= msg.getSendTime())) {
            tip = mContext.getString(R.string.chatui_chat_msg_delivered_tip);
        }
        mViewHolder.mReadStatusTextView.setText(tip);
        // A null tip hides the view, so a recycled view loses an old tip.
        mViewHolder.mReadStatusTextView.setVisibility(tip == null ? View.GONE : View.VISIBLE);
    }
}
