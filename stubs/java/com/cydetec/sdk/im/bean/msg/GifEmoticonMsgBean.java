package com.cydetec.sdk.im.bean.msg;

/**
 * Stand-in for the IM SDK (not here): content of a GIF emoticon message (type 109).
 */
public class GifEmoticonMsgBean {
    public String name;
    public String url;
}
