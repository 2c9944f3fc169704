package com.cydetec.sdk.im.bean;

/**
 * Stand-in for the IM SDK (not here): the local files of a video being sent.
 */
public class VideoLocalCacheBean {
    public String local_video_path;
    public String local_thumbnail_path;
}
