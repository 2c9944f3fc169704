/*
 * Shared base for handlers that bind one message into a reused item view. A subclass's getView
 * creates the view and tags it with its holder through tagged. bindView(convertView, msg,
 * position) reads that tag back, stores the message, position and holder in fields, shows or hides
 * the time bar, then calls the subclass's bindView(). The avatar and content-click helpers read
 * those fields, so they only work during or after a bind.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.chat.ChatAdapter;
import com.cydetec.sdk.chatui.conv.chat.context.ChatContext;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ChatDateUtil;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

/**
 * 气泡和通知类消息处理器的公共部分：绑定时记下当前消息、位置和视图，先显示时间条再调用bindView()
 */
public abstract class ChatMsgHandlerBase<VH extends ChatViewHolderBase> implements MsgItemHandler {
    protected final Context mContext;
    protected final ChatContext mChatContext;
    protected final ChatAdapter mChatAdapter;
    /**
     * These three fields change on every bind, so the handler only holds the last bound item. This
     * is why the listeners copy what they need into locals first.
     */
    protected Msg mMsg;
    protected int mPosition;
    protected VH mViewHolder;

    protected ChatMsgHandlerBase(@NonNull MsgHandlerParam param) {
        mContext = param.mContext;
        mChatContext = param.mChatContext;
        mChatAdapter = param.mChatAdapter;
    }

    /**
     * 创建的视图以R.id.chatui_id_chat_view_holder保存其ViewHolder
     */
    protected View tagged(View view, VH viewHolder) {
        view.setTag(R.id.chatui_id_chat_view_holder, viewHolder);
        return view;
    }

    @Override
    public void bindView(@NonNull View convertView, @NonNull Msg msg, int position) {
        mMsg = msg;
        mPosition = position;
        // The view must have been created through tagged with this handler's holder type;
        // otherwise the unchecked cast fails when the holder is used.
        mViewHolder = (VH) convertView.getTag(R.id.chatui_id_chat_view_holder);
        setupMsgTimeline();
        bindView();
    }

    protected abstract void bindView();

    /**
     * 第一条消息和与上一条间隔较长的消息显示时间
     */
    private void setupMsgTimeline() {
        // Holders without a timestamp view skip the time bar.
        if (mViewHolder.mTimestampTextView == null) {
            return;
        }
        long time = mMsg.getSendTime();
        // The time bar shows for a positive send time when the item is first or when ChatDateUtil
        // reports a gap from the previous item's send time. For example, position 0 with time 0
        // stays hidden.
        boolean show = time > 0 && (mPosition == 0
                || ChatDateUtil.haveTimeGap(mChatAdapter.getItem(mPosition - 1).getSendTime(), time));
        mViewHolder.mTimestampTextView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            mViewHolder.mTimestampTextView.setText(ChatDateUtil.formatChatTime(time));
        }
    }

    /**
     * 头像：点击打开发送者的资料页
     */
    protected void setupAvatar(String avatarUrl) {
        ImageView avatar = mViewHolder.mAvatarImageView;
        // The sender id and member are captured now, so the click keeps opening this sender's
        // profile after the handler is rebound; the member type is -1 when the lookup returns
        // null.
        final String userId = mMsg.getMsgFrom();
        final ShortUserInfo member = mChatContext.getMemberByUserId(userId);
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                // An empty sender id makes the click do nothing.
                if (!TextUtils.isEmpty(userId)) {
                    ChatUiSdk.getChatJumpActivityDependency().jumpToUserProfileActivity(mContext, userId,
                            member == null ? -1 : member.type);
                }
            }
        });
        ConvUiHelper.loadAvatar(mContext, avatarUrl, avatar, R.dimen.chatui_chat_avatar_size,
                R.dimen.chatui_chat_avatar_size, true);
    }

    /**
     * 消息内容的点击和长按交给消息操作依赖
     */
    protected void setupMsgClickListener(View contentView) {
        // Copied into a final local so that later binds do not change which message the listeners
        // report.
        final Msg msg = mMsg;
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                // Clicks are dropped while the chat context has no conversation bean.
                if (mChatContext.getConvBean() != null) {
                    mChatContext.getChatMsgOperationDependency().onMsgClick(mContext, mChatContext.getConvBean(), msg, v);
                }
            }
        });
        contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mChatContext.getConvBean() != null) {
                    mChatContext.getChatMsgOperationDependency().onMsgLongClick(mContext, mChatContext.getConvBean(), msg, v);
                }
                // Always returns true, consuming the long click even when nothing was dispatched.
                return true;
            }
        });
    }
}
