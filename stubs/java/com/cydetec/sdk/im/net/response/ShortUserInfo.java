package com.cydetec.sdk.im.net.response;

/**
 * Stand-in for the IM SDK (not here): a user as a conversation member.
 */
public class ShortUserInfo {
    public String ucid;
    public String name;
    public int type;
    public String avatar;
    public String remark;
    public String org;
}
