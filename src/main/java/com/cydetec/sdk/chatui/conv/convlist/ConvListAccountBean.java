/*
 * Pairs an official account's info with the id of its conversation, which may be absent.
 */
package com.cydetec.sdk.chatui.conv.convlist;

import com.cydetec.sdk.im.net.response.AccountInfo;

/**
 * 会话列表里的一个官方号
 */
public class ConvListAccountBean {
    public AccountInfo mAccountBean;
    /**
     * 官方号会话的id，没有时为null
     */
    public Long mConvId;
}
