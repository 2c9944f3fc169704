package com.cydetec.sdk.im.net.response;

/**
 * Stand-in for the IM SDK (not here): an image message's uploaded picture.
 */
public class UserSendImageBean {
    public String original;
    public String thumbnail;
    public String bizId;
}
