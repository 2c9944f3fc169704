package com.cydetec.sdk.im.bean.msg;

/**
 * Stand-in for the IM SDK (not here): content of a common static image-text card (type 125).
 */
public class CommonStaticImageTextCardMsgBean {
    public String imageUrl;
    public String title;
    public String content;
}
