package com.cydetec.sdk.im.bean;

/**
 * Stand-in for the IM SDK (not here): the unsent input of a conversation.
 */
public class DraftBean {
    private long convId;
    private String content;
    private int msgType;
    private long time;

    public long getConvId() {
        return convId;
    }

    public void setConvId(long convId) {
        this.convId = convId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
