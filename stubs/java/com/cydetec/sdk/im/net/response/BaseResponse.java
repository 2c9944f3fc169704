package com.cydetec.sdk.im.net.response;

/**
 * Stand-in for the IM SDK (not here): the server's answer envelope with its data.
 */
public class BaseResponse<T> extends BaseResponseInfo {
    public T data;
}
