package com.cydetec.sdk.im.bean;

/**
 * Stand-in for the IM SDK (not here): the server's notice that a conversation's VR room changed
 * (opened or closed).
 */
public class VRNoticeBean {
    public long conv_id;
}
