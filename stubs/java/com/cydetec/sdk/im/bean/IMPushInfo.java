package com.cydetec.sdk.im.bean;

/**
 * Stand-in for the IM SDK's push data (the IM SDK is not here). Its fields come with the parts
 * that read them.
 */
public class IMPushInfo {
    public long conv_id;
    public long msg_id;
}
