package com.cydetec.sdk.im.bean.msg;

/**
 * Stand-in for the IM SDK (not here): content of a voice message (type -3); duration in seconds.
 */
public class AudioMsgBean {
    public String url;
    public long size;
    public int duration;
}
