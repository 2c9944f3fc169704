package com.cydetec.sdk.im.bean.msg;

/**
 * Stand-in for the IM SDK (not here): content of a URL card (type 99).
 */
public class UrlCardBean {
    public String title;
    public String content;
    public String coverUrl;
    public String url;
}
