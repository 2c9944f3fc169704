/*
 * Builds the notice line for a group rename from the parsed GroupNoticeMsgBean, formatting the
 * operator's name and the new title into the string resource.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import android.support.annotation.NonNull;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.im.bean.msg.GroupNoticeMsgBean;

/**
 * 群通知：某人修改了群名(164)
 */
public class GroupChangeTitleNoticeMsgHandler extends UserNoticeBaseMsgHandler {

    public GroupChangeTitleNoticeMsgHandler(@NonNull MsgHandlerParam param) {
        super(param);
    }

    @Override
    public void bindView() {
        GroupNoticeMsgBean bean = MsgContentUtils.fromJson(mMsg, GroupNoticeMsgBean.class);
        // A null title is formatted as an empty string, so the sentence still renders with the
        // operator's name.
        setNotice(bean == null ? null : mContext.getString(R.string.chatui_notice_group_change_title,
                getUserName(bean.operator), bean.title == null ? "" : bean.title));
    }
}
