/*
 * Renders card-style chat messages. A subclass supplies a detail layout, a holder for it and the
 * binding code, and this base wraps them in a shared left, right or middle shell with timestamp,
 * avatar, sender name, send and read status, label, tail, subscript and external-link areas. Each
 * get*ItemHandler call returns a new ItemHandler fixed to one side. That handler's getView must
 * run before bindView on the same view, because getView stores the shell holder and the subclass
 * holder as view tags that bindView reads back. bindView fills the side-specific shell, then sets
 * the card click listeners, then passes the detail holder to bindDetailView.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.conv.chat.ChatAdapter;
import com.cydetec.sdk.chatui.conv.chat.context.ChatContext;
import com.cydetec.sdk.chatui.conv.chat.context.ChatState;
import com.cydetec.sdk.chatui.conv.chat.event.AvatarLongClickEvent;
import com.cydetec.sdk.chatui.conv.chat.event.ResendMsgEvent;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ChatDateUtil;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.cydetec.sdk.im.util.MsgUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * HolderType is the subclass's own detail holder, and newDetailViewHolder and bindDetailView must
 * agree on it. ItemHandler passes the holder through an untyped view tag and a raw reference, so a
 * mismatch only shows up as a ClassCastException inside the subclass.
 */
public abstract class BaseCardMsgHandler<HolderType> {
    private static final String TAG = "BaseCardMsgHandler";

    /**
     * 返回卡片左边布局ItemHandler
     *
     * @param msgHandlerParam 消息处理参数
     */
    public MsgItemHandler getLeftItemHandler(@NonNull MsgHandlerParam msgHandlerParam) {
        // 位置类型：0 左边
        return new ItemHandler(this, msgHandlerParam, MsgHandlerManager.SIDE_LEFT, detailLayoutResId());
    }

    /**
     * 返回卡片右边布局ItemHandler
     *
     * @param msgHandlerParam 消息处理参数
     */
    public MsgItemHandler getRightItemHandler(@NonNull MsgHandlerParam msgHandlerParam) {
        // 位置类型：2 右边
        return new ItemHandler(this, msgHandlerParam, MsgHandlerManager.SIDE_RIGHT, detailLayoutResId());
    }

    /**
     * 返回卡片中间ItemHandler
     *
     * @param msgHandlerParam 消息处理参数
     */
    public MsgItemHandler getMiddleItemHandler(@NonNull MsgHandlerParam msgHandlerParam) {
        // 位置类型：1 中间
        return new ItemHandler(this, msgHandlerParam, MsgHandlerManager.SIDE_MIDDLE, detailLayoutResId());
    }

    /**
     * 返回item卡片布局资源Id
     */
    @LayoutRes
    protected abstract int detailLayoutResId();

    /**
     * 创建卡片布局的viewHolder
     *
     * @param itemView
     */
    protected abstract HolderType newDetailViewHolder(@NonNull View itemView);

    /**
     * 绑定卡片布局的viewHolder
     *
     * @param context     应用场景上下文
     * @param chatContext 聊天上下文
     * @param adapter     适配器
     * @param viewHolder  视图控制器
     * @param msg         待渲染消息
     * @param position    消息位置
     */
    protected abstract void bindDetailView(@NonNull Context context,
                                           @NonNull ChatContext chatContext,
                                           @NonNull ChatAdapter adapter,
                                           @NonNull HolderType viewHolder,
                                           @NonNull Msg msg, int position);

    /**
     * 设置卡片类型标签区域
     *
     * @param context     应用上下文
     * @param chatContext 聊天上下文
     * @param adapter     适配器
     * @param label       标签视图
     * @param msg         待渲染消息
     */
    protected void setupCardLabel(@NonNull Context context,
                                  @NonNull ChatContext chatContext,
                                  @NonNull ChatAdapter adapter,
                                  TextView label, Msg msg) {
        // 默认不显示标签
    }

    /**
     * 设置卡片标签后面的小角标区域
     *
     * @param context     应用上下文
     * @param chatContext 聊天上下文
     * @param adapter     适配器
     * @param subScript   上角标视图
     * @param msg         待渲染消息
     * @param position    消息位置
     */
    protected void setupCardSubscript(@NonNull Context context,
                                      @NonNull ChatContext chatContext,
                                      @NonNull ChatAdapter adapter,
                                      TextView subScript, Msg msg, int position) {
        // 默认不显示上角标
    }

    /**
     * 设置卡片尾部区域
     *
     * @param context     应用上下文
     * @param chatContext 聊天上下文
     * @param adapter     适配器
     * @param tail        尾部视图
     * @param msg         待渲染消息
     */
    protected void setupCardTail(@NonNull Context context,
                                 @NonNull ChatContext chatContext,
                                 @NonNull ChatAdapter adapter,
                                 TextView tail, Msg msg) {
        // 默认不显示尾部区域
    }

    /**
     * 设置外链区域
     *
     * @param context       应用上下文
     * @param chatContext   聊天上下文
     * @param adapter       适配器
     * @param externalView  外链视图区域
     * @param externalIcon  外链视图图标
     * @param externalLabel 外链视图标签
     * @param msg           待渲染消息
     * @param position      消息位置
     */
    protected void setupExternal(@NonNull Context context,
                                 @NonNull ChatContext chatContext,
                                 @NonNull ChatAdapter adapter,
                                 LinearLayout externalView,
                                 ImageView externalIcon,
                                 TextView externalLabel,
                                 Msg msg, int position) {
        // 默认不显示外链区域
    }

    // region 返回对应消息ItemHandler

    static class ItemHandler implements MsgItemHandler {
        /**
         * Outer handler whose abstract and hook methods supply the detail layout and the per-card
         * areas; it is held as a raw type, so calls through it are unchecked.
         */
        final BaseCardMsgHandler mMsgHandler;
        final Context mContext;
        final ChatContext mChatContext;
        final ChatAdapter mChatAdapter;
        final LayoutInflater mInflater;
        /**
         * One of MsgHandlerManager.SIDE_LEFT, SIDE_RIGHT or SIDE_MIDDLE; it picks both the shell
         * layout in getView and the bind path in bindView.
         */
        final int mMsgLocationType;
        /**
         * True only for the right side; avatar click and avatar loading then fall back to the
         * current user's id and avatar when the sender is not found among the chat members.
         */
        final boolean mIsMe;
        /**
         * Detail layout that BaseCardViewHolder inflates into each new shell.
         */
        final int mMsgLayoutResId;

        /**
         * Copies the context, chat context and adapter out of the parameter so that every bound
         * row reuses them; the inflater is built once per handler.
         */
        public ItemHandler(@NonNull BaseCardMsgHandler msgHandler,
                           @NonNull MsgHandlerParam msgHandlerParam,
                           int msgLocationType,
                           @LayoutRes int msgLayoutResId) {
            mMsgHandler = msgHandler;
            mContext = msgHandlerParam.mContext;
            mChatContext = msgHandlerParam.mChatContext;
            mChatAdapter = msgHandlerParam.mChatAdapter;
            mInflater = LayoutInflater.from(msgHandlerParam.mContext);
            mMsgLocationType = msgLocationType;
            mIsMe = (mMsgLocationType == MsgHandlerManager.SIDE_RIGHT);
            mMsgLayoutResId = msgLayoutResId;
        }

        @Override
        public void bindView(@NonNull View convertView, @NonNull Msg msg, int position) {
            // Both tags are set in getView, so bindView requires a view that this handler's
            // getView created.
            BaseCardViewHolder cardViewHolder =
                    (BaseCardViewHolder) convertView.getTag(R.id.chatui_id_chat_view_holder);
            Object viewHolder = convertView.getTag(R.id.chatui_id_chat_detail_view_holder);
            // getView initialised only the side holder that matches mMsgLocationType, so the same
            // side value must select it here; any other value binds no shell.
            switch (mMsgLocationType) {
                case MsgHandlerManager.SIDE_LEFT:
                    bindLeftView(cardViewHolder.mLeftMsgViewHolder, msg, position);
                    break;
                case MsgHandlerManager.SIDE_RIGHT:
                    bindRightView(cardViewHolder.mRightMsgViewHolder, msg, position);
                    break;
                case MsgHandlerManager.SIDE_MIDDLE:
                    bindMiddleView(cardViewHolder.mMiddleMsgViewHolder, msg, position);
                    break;
                default:
                    break;
            }
            // The listeners go on the inflated detail view rather than the shell, so taps on the
            // card body reach the chat's operation dependency.
            setupMsgClickListener(cardViewHolder.mDetailView, msg);
            // Runs last, so the subclass can override any listener or view state that the shell
            // binding set on the detail view.
            mMsgHandler.bindDetailView(mContext, mChatContext, mChatAdapter, viewHolder, msg, position);
        }

        @Override
        public View getView(ViewGroup parent) {
            // The holder needs the detail layout id before any init call, because the side holder
            // constructors inflate that layout into the detail container.
            BaseCardViewHolder cardViewHolder = new BaseCardViewHolder(mMsgLayoutResId);
            View contentView;
            if (mMsgLocationType == MsgHandlerManager.SIDE_RIGHT) {
                contentView = mInflater.inflate(R.layout.chatui_chat_item_main_card_right, parent, false);
                cardViewHolder.initRightViewHolder(contentView);
            } else if (mMsgLocationType == MsgHandlerManager.SIDE_MIDDLE) {
                contentView = mInflater.inflate(R.layout.chatui_chat_item_main_card_middle, parent, false);
                cardViewHolder.initMiddleViewHolder(contentView);
            } else {
                // Any side value other than right or middle falls back to the left shell.
                contentView = mInflater.inflate(R.layout.chatui_chat_item_main_card_left, parent, false);
                cardViewHolder.initLeftViewHolder(contentView);
            }
            // Tagging by id lets the row keep both holders without a wrapper; bindView reads them
            // back from these same two ids.
            contentView.setTag(R.id.chatui_id_chat_view_holder, cardViewHolder);
            // Called after the shell is inflated, so the subclass holder can find its views
            // anywhere in the shell, including in the detail layout already added to the
            // container.
            Object viewHolder = mMsgHandler.newDetailViewHolder(contentView);
            contentView.setTag(R.id.chatui_id_chat_detail_view_holder, viewHolder);
            return contentView;
        }

        /**
         * Left shell: timestamp, sender avatar, a sender name shown only in group chats, and an
         * avatar long press, followed by the four subclass hooks.
         */
        protected void bindLeftView(BaseCardViewHolder.LeftMsgViewHolder viewHolder, @NonNull Msg msg, int position) {
            setupMsgTimeline(viewHolder.mTvChatTimestamp, msg, position);
            // 左边头像区域
            setupAvatar(viewHolder.mIvAvatarImage, msg);
            // 显示userName
            if (mChatContext.isGroupChat()) {
                viewHolder.mTvUserNameLeft.setVisibility(View.VISIBLE);
                viewHolder.mTvUserNameLeft.setText(getGroupSenderName(msg));
            } else {
                // In one-to-one chats the name line is removed from the layout with GONE.
                viewHolder.mTvUserNameLeft.setVisibility(View.GONE);
            }
            // 长按头像区域
            viewHolder.mIvAvatarImage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Looks up the sender when pressed and posts the result, which is null if the
                    // sender is not a known member; returning true consumes the press.
                    if (msg != null) {
                        ShortUserInfo shortUserInfo = mChatContext.getMemberByUserId(msg.getMsgFrom());
                        EventBus.getDefault().post(new AvatarLongClickEvent(shortUserInfo));
                        return true;
                    }
                    return false;
                }
            });
            // The hooks run in the same order on every side: label, tail, subscript, external
            // link. The base versions leave the views untouched, so a subclass that shows one of
            // these areas for some messages must also hide it for others, because bound views can
            // be reused.
            mMsgHandler.setupCardLabel(mContext, mChatContext, mChatAdapter, viewHolder.mTvChatCardType, msg);
            mMsgHandler.setupCardTail(mContext, mChatContext, mChatAdapter, viewHolder.mTvChatCardTail, msg);
            mMsgHandler.setupCardSubscript(mContext, mChatContext, mChatAdapter, viewHolder.mTvChatCardSubScript, msg, position);
            mMsgHandler.setupExternal(mContext, mChatContext, mChatAdapter, viewHolder.mLlExternal, viewHolder.mIvExternalIcon, viewHolder.mTvExternalLabel, msg, position);
        }

        /**
         * Right shell for the current user's messages: it adds the send-status icon with its error
         * prompt and the delivered or read label, and shows no sender name.
         */
        protected void bindRightView(BaseCardViewHolder.RightMsgViewHolder viewHolder, @NonNull Msg msg, int position) {
            setupMsgTimeline(viewHolder.mTvChatTimestamp, msg, position);
            // 右边头像区域
            setupAvatar(viewHolder.mIvAvatarImage, msg);
            // 消息发送状态
            setupMessageSendStatus(viewHolder.mIvChatMsgStatus, viewHolder.mTvChatBlockedPrompt, msg);
            // 消息送达和已读状态
            setupMessageDeliverAndReadStatus(viewHolder.mTvChatMsgReadStatus, msg);
            mMsgHandler.setupCardLabel(mContext, mChatContext, mChatAdapter, viewHolder.mTvChatCardType, msg);
            mMsgHandler.setupCardTail(mContext, mChatContext, mChatAdapter, viewHolder.mTvChatCardTail, msg);
            mMsgHandler.setupCardSubscript(mContext, mChatContext, mChatAdapter, viewHolder.mTvChatCardSubScript, msg, position);
            mMsgHandler.setupExternal(mContext, mChatContext, mChatAdapter, viewHolder.mLlExternal, viewHolder.mIvExternalIcon, viewHolder.mTvExternalLabel, msg, position);
        }

        /**
         * The middle shell has no avatar, name or status; it binds only the timestamp and the four
         * hooks.
         */
        protected void bindMiddleView(BaseCardViewHolder.MiddleMsgViewHolder viewHolder, @NonNull Msg msg, int position) {
            setupMsgTimeline(viewHolder.mTvChatTimestamp, msg, position);
            mMsgHandler.setupCardLabel(mContext, mChatContext, mChatAdapter, viewHolder.mTvChatCardType, msg);
            mMsgHandler.setupCardTail(mContext, mChatContext, mChatAdapter, viewHolder.mTvChatCardTail, msg);
            mMsgHandler.setupCardSubscript(mContext, mChatContext, mChatAdapter, viewHolder.mTvChatCardSubScript, msg, position);
            mMsgHandler.setupExternal(mContext, mChatContext, mChatAdapter, viewHolder.mLlExternal, viewHolder.mIvExternalIcon, viewHolder.mTvExternalLabel, msg, position);
        }

        /**
         * Stores this message in the shared ChatState if it is the newest delivered (status 3) or
         * newest read (status 5) message by send time, then decides this row's label from that
         * state.
         */
        private void setupMessageDeliverAndReadStatus(TextView textView, Msg message) {
            ChatState chatState = mChatContext.getChatState();
            int status = message.getStatus();
            switch (status) {
                // 已送达
                case 3:
                    Msg preMessage = chatState.getLatestDeliveredMessage();
                    // The comparison is strict, so a message with the same send time as the stored
                    // one does not replace it.
                    if (null == preMessage || preMessage.getSendTime() < message.getSendTime()) {
                        chatState.setLatestDeliveredMessage(message);
                    }
                    break;
                // 已读
                case 5:
                    preMessage = chatState.getLatestReadMessage();
                    if (null == preMessage || preMessage.getSendTime() < message.getSendTime()) {
                        chatState.setLatestReadMessage(message);
                    }
                    break;
                default:
                    break;
            }
            // The label reflects the ChatState at the moment this row is bound; rows bound earlier
            // are not refreshed here.
            Msg latestDeliveredMessage = chatState.getLatestDeliveredMessage();
            Msg latestReadMessage = chatState.getLatestReadMessage();
            boolean visible = false;
            // Example: if the latest delivered message was sent at 100 and the latest read at 90,
            // that delivered row shows the delivered tip. If the latest read was sent at 120, the
            // tip is hidden. Equal times (100 and 100) still show it.
            if (latestDeliveredMessage != null
                    && MsgUtils.isSameMessage(mChatContext.getMyUserId(), latestDeliveredMessage, message)) {
                if (latestReadMessage == null
                        || latestReadMessage.getSendTime() <= latestDeliveredMessage.getSendTime()) {
                    textView.setText(R.string.chatui_chat_msg_delivered_tip);
                    visible = true;
                }
            }
            // Separately, the current user's own non-hidden status-5 message shows the read label,
            // which overwrites the delivered tip. A positive mark-read time is formatted into the
            // text; zero or less uses the version without a time.
            if (TextUtils.equals(ChatUiSdk.getMyInfo().userId, message.getMsgFrom())
                    && message.getHidden() == 0
                    && message.getStatus() == 5) {
                long markReadTime = message.getMarkReadedTime();
                if (markReadTime > 0) {
                    textView.setText(mContext.getString(R.string.chatui_chat_msg_mark_as_read_with_time, ChatDateUtil.formatMarkReadTime(markReadTime)));
                } else {
                    textView.setText(R.string.chatui_chat_msg_mark_as_read_no_time);
                }
                visible = true;
            }
            // Visibility is set on every bind, so a reused label never keeps a previous row's
            // state.
            textView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        /**
         * Drives the status icon: a spinning loader for status 1, an abnormal icon for 4 and 6,
         * and otherwise INVISIBLE, so the icon keeps its space. For 4 and 6 it also sets a resend
         * click and shows the trimmed error prompt when there is one.
         */
        private void setupMessageSendStatus(ImageView imageView, TextView errorPrompt, Msg message) {
            int msgStatusImageResId = 0;
            int msgStatusVisibility = View.INVISIBLE;
            int status = message.getStatus();
            // Stops any rotation that a reused view still runs from an earlier sending message
            // before the new status is applied.
            imageView.clearAnimation();
            switch (status) {
                // 发送中
                case 1:
                    msgStatusImageResId = R.drawable.chatui_chat_loading_circle;
                    msgStatusVisibility = View.VISIBLE;
                    // Rotates about the view's centre (0.5 of its own width and height), one full
                    // turn per 1600 ms, repeating until the animation is cleared.
                    RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    rotateAnimation.setDuration(1600);
                    rotateAnimation.setRepeatCount(Animation.INFINITE);
                    imageView.startAnimation(rotateAnimation);
                    break;
                // 被拦截或发送失败
                case 4:
                case 6:
                    msgStatusImageResId = R.drawable.chatui_ic_msg_status_abnormal_big;
                    msgStatusVisibility = View.VISIBLE;
                    break;
                default:
                    break;
            }
            imageView.setVisibility(msgStatusVisibility);
            // The image is set only when the icon is shown; when hidden, the previous drawable
            // stays but cannot be seen.
            if (msgStatusVisibility == View.VISIBLE) {
                imageView.setImageResource(msgStatusImageResId);
            }

            if (blockedOrFail(status)) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A return of 1 from the analytics bridge ends the click here without a
                        // resend.
                        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                            return;
                        }
                        // Rechecks the status at click time, so a message whose status changed
                        // after binding does not post a ResendMsgEvent.
                        if (blockedOrFail(message.getStatus())) {
                            EventBus.getDefault().post(new ResendMsgEvent(message));
                        }
                    }
                });
                // A blank prompt hides the view; otherwise the trimmed text is shown with a top
                // margin equal to the time bar height.
                if (StringUtil.isBlanks(message.getErrorPrompt())) {
                    errorPrompt.setVisibility(View.GONE);
                } else {
                    errorPrompt.setText(StringUtil.trim(message.getErrorPrompt()));
                    // 更新margin top
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) errorPrompt.getLayoutParams();
                    params.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.chatui_chat_msg_time_bar_height);
                    errorPrompt.setLayoutParams(params);
                    errorPrompt.setVisibility(View.VISIBLE);
                }
            } else {
                // Clearing the listener stops a reused icon from resending a message whose status
                // is no longer 4 or 6.
                imageView.setOnClickListener(null);
                errorPrompt.setVisibility(View.GONE);
            }
        }

        /**
         * Sets click and long click on the card body and forwards both to the chat's operation
         * dependency, together with the conversation captured at bind time.
         */
        private void setupMsgClickListener(View itemView, Msg message) {
            final Context context = mContext;
            final ConvBean convBean = mChatContext.getConvBean();
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returns true in both branches, so the long press is always consumed, even
                    // when nothing is forwarded.
                    if (convBean == null || message == null) {
                        Logg.e(TAG, "onMsgLongClick: ConvBean or Msg is null: " + MsgContentUtils.getDebugString(message));
                    } else {
                        mChatContext.getChatMsgOperationDependency().onMsgLongClick(context, convBean, message, v);
                        Logg.i(TAG, "onMsgLongClick: " + MsgContentUtils.getDebugString(message));
                    }
                    return true;
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A return of 1 from the analytics bridge ends the click here.
                    if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                        return;
                    }
                    if (convBean == null) {
                        Logg.e(TAG, "onMsgClick: ConvBean is null. " + MsgContentUtils.getDebugString(message));
                    } else {
                        mChatContext.getChatMsgOperationDependency().onMsgClick(context, convBean, message, v);
                        Logg.i(TAG, "onMsgClick: " + MsgContentUtils.getDebugString(message));
                    }
                }
            });
        }

        /**
         * Does nothing for shells without an avatar view; otherwise it sets the profile-jump click
         * and loads the image.
         */
        private void setupAvatar(ImageView avatarImage, Msg message) {
            if (avatarImage == null) {
                return;
            }
            // 处理头像点击
            avatarImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                        return;
                    }
                    // The user is resolved at click time. If the sender is not a member, only the
                    // right side falls back to the current user's id, and userType stays -1. An
                    // empty id skips the jump.
                    String userUcid = null;
                    int userType = -1;
                    ShortUserInfo shortUserInfo = mChatContext.getMemberByUserId(message.getMsgFrom());
                    if (shortUserInfo != null) {
                        userUcid = shortUserInfo.ucid;
                        userType = shortUserInfo.type;
                    } else {
                        if (mIsMe) {
                            userUcid = mChatContext.getMyUserId();
                        }
                    }
                    if (!TextUtils.isEmpty(userUcid)) {
                        ChatUiSdk.getChatJumpActivityDependency()
                                .jumpToUserProfileActivity(mContext, userUcid, userType);
                    }
                }
            });

            loadAvatar(avatarImage, message);
        }

        /**
         * The avatar URL comes first from the member list, then, on the right side only, from the
         * chat's own info; otherwise null is passed. The avatar size dimension is used for both
         * width and height.
         */
        private void loadAvatar(ImageView avatarImage, Msg message) {
            String avatarUrl = null;
            ShortUserInfo shortUserInfo = mChatContext.getMemberByUserId(message.getMsgFrom());
            if (shortUserInfo != null) {
                avatarUrl = shortUserInfo.avatar;
            } else if (mIsMe) {
                MyInfoBean myInfo = mChatContext.getMyInfo();
                if (myInfo != null) {
                    avatarUrl = myInfo.avatarUrl;
                }
            }
            ConvUiHelper.loadAvatar(mContext, avatarUrl, avatarImage,
                    R.dimen.chatui_chat_avatar_size,
                    R.dimen.chatui_chat_avatar_size,
                    true);
        }

        /**
         * Shows the send time above a message when it is the first row or when
         * ChatDateUtil.haveTimeGap reports a gap from the previous row's send time; a send time of
         * 0 or less always hides it.
         */
        private void setupMsgTimeline(TextView timeTextView, Msg message, int position) {
            if (timeTextView == null) {
                return;
            }
            long timeMs = message.getSendTime();

            // -1 means there is no previous row, which happens only at position 0.
            long preMsgTimeMs = -1;
            if (position > 0) {
                Msg preMessage = mChatAdapter.getItem(position - 1);
                preMsgTimeMs = preMessage.getSendTime();
            }
            // Example: position 0 with time 5000 shows the time; position 3 shows it only if
            // haveTimeGap(previous send time, 5000) is true.
            if (timeMs > 0 && (position == 0 || preMsgTimeMs == -1 || ChatDateUtil.haveTimeGap(preMsgTimeMs, timeMs))) {
                timeTextView.setVisibility(View.VISIBLE);
                timeTextView.setText(ChatDateUtil.formatChatTime(timeMs));
            } else {
                timeTextView.setVisibility(View.GONE);
            }
        }

        /**
         * Unknown senders get the generic unknown-user string. Otherwise a non-empty remark wins
         * over the name, and a non-empty org is appended, so name N with org O gives "N · O".
         */
        private CharSequence getGroupSenderName(Msg message) {
            ShortUserInfo shortUserInfo = mChatContext.getMemberByUserId(message.getMsgFrom());
            if (shortUserInfo == null) {
                return mContext.getString(R.string.chatui_unknown_user);
            }

            String userName;
            if (TextUtils.isEmpty(shortUserInfo.remark)) {
                userName = shortUserInfo.name;
            } else {
                userName = shortUserInfo.remark;
            }
            if (TextUtils.isEmpty(shortUserInfo.org)) {
                return userName;
            }

            return StringUtil.format("%s · %s", userName, shortUserInfo.org);
        }

        // 被拦截(4)或发送失败(6)
        private boolean blockedOrFail(int status) {
            return status == 4 || status == 6;
        }
    }

    // endregion
}
