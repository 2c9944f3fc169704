package com.cydetec.sdk.im.bean.msg;

/**
 * Stand-in for the IM SDK (not here): content of a withdraw notice (type 802), the withdrawn message.
 */
public class WithdrawMsgBean {
    public long msg_id;
}
