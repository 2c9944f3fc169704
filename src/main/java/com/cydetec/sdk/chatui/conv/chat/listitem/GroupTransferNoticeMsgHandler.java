/*
 * Builds the notice line for a group owner transfer from the parsed GroupNoticeMsgBean, formatting
 * the operator's name and the members' names into the string resource.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.NonNull;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.im.bean.msg.GroupNoticeMsgBean;

/**
 * 群通知：群主转让给了某位成员(161)
 */
public class GroupTransferNoticeMsgHandler extends UserNoticeBaseMsgHandler {

    public GroupTransferNoticeMsgHandler(@NonNull MsgHandlerParam param) {
        super(param);
    }

    @Override
    public void bindView() {
        GroupNoticeMsgBean bean = MsgContentUtils.fromJson(mMsg, GroupNoticeMsgBean.class);
        // If the content does not parse, setNotice receives null rather than a partly filled
        // string.
        setNotice(bean == null ? null : mContext.getString(R.string.chatui_notice_group_transfer,
                getUserName(bean.operator), getUserNames(bean.members)));
    }
}
