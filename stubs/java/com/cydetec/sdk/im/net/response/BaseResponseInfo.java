package com.cydetec.sdk.im.net.response;

/**
 * Stand-in for the IM SDK (not here): the server's answer envelope without data.
 */
public class BaseResponseInfo {
    public int errno;
    public String error;
}
