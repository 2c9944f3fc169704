package com.cydetec.sdk.im.bean.msg;

/**
 * Stand-in for the IM SDK (not here): content of a system notice (type -7), rich text.
 */
public class SystemNoticeBean {
    public String notice;
}
