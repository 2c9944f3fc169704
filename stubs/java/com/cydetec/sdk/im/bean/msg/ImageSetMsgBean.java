package com.cydetec.sdk.im.bean.msg;

/**
 * Stand-in for the IM SDK (not here): content of an image-set message (type 211).
 */
public class ImageSetMsgBean {
    public String[] images;
    public String bizId;
}
