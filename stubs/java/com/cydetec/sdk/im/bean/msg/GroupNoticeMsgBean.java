package com.cydetec.sdk.im.bean.msg;

import java.util.List;

/**
 * Stand-in for the IM SDK (not here): content of the group notices (types 160 to 164): who did
 * it (operator: creator, old owner, inviter, the member who left, or who renamed the group), the
 * members it concerns (the new owner, the members added) and the new title.
 */
public class GroupNoticeMsgBean {
    public String operator;
    public List<String> members;
    public String title;
}
