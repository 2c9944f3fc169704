/*
 * Gives notice handlers display names for the users they mention. One id becomes the "you" string
 * for the current user, a member's remark or name, or the unknown-user string. Lists of ids are
 * joined with the separator resource, and setNotice writes the final text into the
 * ChatNoticeViewHolder.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.List;

/**
 * 说明某个用户做了什么的通知（群通知、撤回）：用户以会话成员的备注或名称显示，当前用户显示为“你”
 */
public abstract class UserNoticeBaseMsgHandler extends ChatNoticeBaseMsgHandler {

    public UserNoticeBaseMsgHandler(@NonNull MsgHandlerParam param) {
        super(param);
    }

    protected String getUserName(String userId) {
        // An empty id skips the self check and goes straight to the member lookup.
        if (!TextUtils.isEmpty(userId) && TextUtils.equals(userId, mChatContext.getMyUserId())) {
            return mContext.getString(R.string.chatui_notice_you);
        }
        ShortUserInfo member = mChatContext.getMemberByUserId(userId);
        if (member == null || (TextUtils.isEmpty(member.remark) && TextUtils.isEmpty(member.name))) {
            return mContext.getString(R.string.chatui_unknown_user);
        }
        // The remark wins over the name; with an empty remark and a non-empty name, the name is
        // shown.
        return !TextUtils.isEmpty(member.remark) ? member.remark : member.name;
    }

    /**
     * @return 各用户的名称，以顿号分隔
     */
    protected String getUserNames(List<String> userIds) {
        StringBuilder names = new StringBuilder();
        if (userIds != null) {
            for (String userId : userIds) {
                // The separator goes before every name except the first, so ids a, b, c give a,
                // sep, b, sep, c; a null or empty list gives an empty string.
                if (names.length() > 0) {
                    names.append(mContext.getString(R.string.chatui_notice_name_separator));
                }
                names.append(getUserName(userId));
            }
        }
        return names.toString();
    }

    /**
     * 显示通知文字，没有文字（内容无法解析）时隐藏
     */
    protected void setNotice(CharSequence notice) {
        ChatNoticeViewHolder holder = mViewHolder;
        holder.mNoticeMsgTextView.setText(notice);
        holder.mNoticeMsgTextView.setVisibility(TextUtils.isEmpty(notice) ? View.GONE : View.VISIBLE);
    }
}
