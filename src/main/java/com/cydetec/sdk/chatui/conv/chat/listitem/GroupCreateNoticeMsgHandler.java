/*
 * Builds the notice line for a group creation from the parsed GroupNoticeMsgBean, formatting only
 * the operator's name into the string resource.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.NonNull;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.im.bean.msg.GroupNoticeMsgBean;

/**
 * 群通知：某人创建了群聊(160)
 */
public class GroupCreateNoticeMsgHandler extends UserNoticeBaseMsgHandler {

    public GroupCreateNoticeMsgHandler(@NonNull MsgHandlerParam param) {
        super(param);
    }

    @Override
    public void bindView() {
        GroupNoticeMsgBean bean = MsgContentUtils.fromJson(mMsg, GroupNoticeMsgBean.class);
        // A content that fails to parse gives setNotice null instead of a formatted line.
        setNotice(bean == null ? null : mContext.getString(R.string.chatui_notice_group_create, getUserName(bean.operator)));
    }
}
