package com.cydetec.sdk.im.bean.msg;

/**
 * Stand-in for the IM SDK (not here): content of a file message (type -6).
 */
public class FileMsgBean {
    public String name;
    public long size;
    public String url;
}
