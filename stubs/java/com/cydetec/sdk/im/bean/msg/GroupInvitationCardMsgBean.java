package com.cydetec.sdk.im.bean.msg;

/**
 * Stand-in for the IM SDK (not here): content of a group invitation card (type 122); ts and sign
 * prove the sharer's invitation.
 */
public class GroupInvitationCardMsgBean {
    public long convId;
    public String shareUcid;
    public long ts;
    public String sign;
    public String title;
    public String content;
    public String avatarUrl;
}
