package com.cydetec.sdk.im.db.table;

/**
 * Stand-in for the IM SDK (not here): a message row (status 1 sending, 2 sent, 3 delivered, 4
 * blocked, 5 read, 6 failed). A file message keeps its local file in filePath until it is sent;
 * hidden 0 is shown; msgAttr is the JSON of its attributes (its business source); msgSummary is
 * its short text, as a list shows it.
 */
public class Msg {
    private long convId;
    private long msgId;
    private long localMsgId;
    private int msgType;
    private String msgContent;
    private String msgFrom;
    private long sendTime;
    private int status;
    private int hidden;
    private long markReadedTime;
    private String errorPrompt;
    private String filePath;
    private String msgAttr;
    private String msgSummary;

    public long getConvId() {
        return convId;
    }

    public void setConvId(long convId) {
        this.convId = convId;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public long getLocalMsgId() {
        return localMsgId;
    }

    public void setLocalMsgId(long localMsgId) {
        this.localMsgId = localMsgId;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getMsgFrom() {
        return msgFrom;
    }

    public void setMsgFrom(String msgFrom) {
        this.msgFrom = msgFrom;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getHidden() {
        return hidden;
    }

    public void setHidden(int hidden) {
        this.hidden = hidden;
    }

    public long getMarkReadedTime() {
        return markReadedTime;
    }

    public void setMarkReadedTime(long markReadedTime) {
        this.markReadedTime = markReadedTime;
    }

    public String getErrorPrompt() {
        return errorPrompt;
    }

    public void setErrorPrompt(String errorPrompt) {
        this.errorPrompt = errorPrompt;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getMsgAttr() {
        return msgAttr;
    }

    public void setMsgAttr(String msgAttr) {
        this.msgAttr = msgAttr;
    }

    public String getMsgSummary() {
        return msgSummary;
    }

    public void setMsgSummary(String msgSummary) {
        this.msgSummary = msgSummary;
    }
}
