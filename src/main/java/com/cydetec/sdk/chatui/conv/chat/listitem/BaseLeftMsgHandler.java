/*
 * Builds and binds items for messages from other users. getView wraps the subclass's content
 * layout in the shared left bubble layout and stores the holder on the root. bindView fills the
 * avatar and sender name from the chat context's member lookup. Subclasses call super.bindView()
 * first, then fill their content.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

/**
 * 左侧（别人发送的）气泡消息：头像、群聊中的发送者名称，内容布局放在气泡中。
 * 类型标签和尾部默认隐藏，子类在super.bindView()之后设置
 */
public abstract class BaseLeftMsgHandler<VH extends BaseLeftViewHolder> extends ChatMsgHandlerBase<VH> {
    @LayoutRes
    private final int mContentLayoutResId;

    public BaseLeftMsgHandler(@NonNull MsgHandlerParam param, @LayoutRes int contentLayoutResId) {
        super(param);
        mContentLayoutResId = contentLayoutResId;
    }

    protected abstract VH newViewHolder(View itemRoot, View msgContentView);

    @Override
    public View getView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View root = inflater.inflate(R.layout.chatui_chat_item_bubble_left, parent, false);
        ViewGroup bubble = root.findViewById(R.id.fl_chat_msg_content);
        // The content is inflated with the bubble as parent but not attached, then added, so the
        // bubble's layout params apply to it.
        View content = inflater.inflate(mContentLayoutResId, bubble, false);
        bubble.addView(content);
        return tagged(root, newViewHolder(root, content));
    }

    @Override
    protected void bindView() {
        ShortUserInfo member = mChatContext.getMemberByUserId(mMsg.getMsgFrom());
        setupAvatar(member == null ? null : member.avatar);
        if (mChatContext.isGroupChat()) {
            mViewHolder.mUserNameTextView.setVisibility(View.VISIBLE);
            // In group chats the name uses a non-empty remark, falls back to the member's name,
            // and shows an unknown-user label when the member lookup returns null.
            mViewHolder.mUserNameTextView.setText(member == null ? mContext.getString(R.string.chatui_unknown_user)
                    : !TextUtils.isEmpty(member.remark) ? member.remark : member.name);
        } else {
            mViewHolder.mUserNameTextView.setVisibility(View.GONE);
        }
        mViewHolder.mMsgTypeTextView.setVisibility(View.GONE);
        mViewHolder.mCardTailTextView.setVisibility(View.GONE);
        // Click and long click go on mCustomDetail. A subclass that sets its own listener on the
        // same view after this call replaces them.
        setupMsgClickListener(mViewHolder.mCustomDetail);
    }
}
