/*
 * An immutable record of one click or send on a smart-assistant answer. Every field is public and
 * final, so the whole object can be serialised as it is.
 */
package com.cydetec.sdk.chatui.conv.chat.event;

/**
 * 智能助理回答的一次点击或发送，转成json放在链接参数im_dig_data中
 */
public class SmartAssistantNoticeItemClickEvent {
    public final String eventId;
    public final int position;
    public final String id;
    public final int msgType;
    public final String payload;
    public final String msgTrack;
    public final long msgId;
    public final String questionType;
    public final String businessId;
    public final int viewType;

    /**
     * Arguments are taken in field order, and several neighbouring String and int parameters could
     * be swapped without a compile error.
     */
    public SmartAssistantNoticeItemClickEvent(String eventId, int position, String id, int msgType, String payload,
                                              String msgTrack, long msgId, String questionType, String businessId,
                                              int viewType) {
        this.eventId = eventId;
        this.position = position;
        this.id = id;
        this.msgType = msgType;
        this.payload = payload;
        this.msgTrack = msgTrack;
        this.msgId = msgId;
        this.questionType = questionType;
        this.businessId = businessId;
        this.viewType = viewType;
    }
}
