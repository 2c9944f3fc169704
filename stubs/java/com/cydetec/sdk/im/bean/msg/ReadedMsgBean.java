package com.cydetec.sdk.im.bean.msg;

/**
 * Stand-in for the IM SDK (not here): content of the read marker (type 101), the last read message.
 */
public class ReadedMsgBean {
    public long msg_id;
    public long time;
}
