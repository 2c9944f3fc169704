package com.cydetec.sdk.im.bean.msg;

/**
 * Stand-in for the IM SDK (not here): content of a video message (type -8); duration in seconds.
 */
public class VideoMsgBean {
    public String url;
    public String thumbnail_url;
    public int resolution_width;
    public int resolution_height;
    public int duration;
}
