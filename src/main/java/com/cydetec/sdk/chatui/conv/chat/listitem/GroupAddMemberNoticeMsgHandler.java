/*
 * Builds the notice line for a member-added group event from the parsed GroupNoticeMsgBean,
 * formatting the operator's name and the added members' names into the string resource.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.NonNull;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.im.bean.msg.GroupNoticeMsgBean;

/**
 * 群通知：某人邀请成员加入了群聊(162)
 */
public class GroupAddMemberNoticeMsgHandler extends UserNoticeBaseMsgHandler {

    public GroupAddMemberNoticeMsgHandler(@NonNull MsgHandlerParam param) {
        super(param);
    }

    @Override
    public void bindView() {
        // If the content does not parse, setNotice receives null rather than a partly filled
        // string.
        GroupNoticeMsgBean bean = MsgContentUtils.fromJson(mMsg, GroupNoticeMsgBean.class);
        setNotice(bean == null ? null : mContext.getString(R.string.chatui_notice_group_add_member,
                getUserName(bean.operator), getUserNames(bean.members)));
    }
}
