package com.cydetec.sdk.im.db.table;

/**
 * Stand-in for the IM SDK's user table row (the IM SDK is not here): a user's info as the host
 * app gives it; the conversations show it for their members.
 */
public class User {
    public String ucid;
    public String name;
    public String avatar;
    public String remark;
}
