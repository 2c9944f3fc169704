package com.cydetec.sdk.im.bean.msg;

/**
 * Stand-in for the IM SDK (not here): content of an official account's article card (type 310).
 */
public class PublicCardMsgBean {
    public String title;
    public String content;
    public String[] images;
    public String url;
}
