/*
 * An immutable event that wraps the clicked card's bean so a listener can act on the invitation.
 */
package com.cydetec.sdk.chatui.conv.chat.event;

import com.cydetec.sdk.im.bean.msg.GroupInvitationCardMsgBean;

/**
 * 点击群邀请卡片
 */
public class GroupInvitationClickEvent {
    public final GroupInvitationCardMsgBean bean;

    public GroupInvitationClickEvent(GroupInvitationCardMsgBean bean) {
        this.bean = bean;
    }
}
