package com.cydetec.sdk.im.bean.msg;

/**
 * Stand-in for the IM SDK (not here): content of an image message (type -2).
 */
public class ImageMsgBean {
    public String original;
    public String thumbnail;
}
