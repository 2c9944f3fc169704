/*
 * Fields of a schedule card message: title, time and place, all plain strings.
 */
package com.cydetec.sdk.chatui.biz.msg;

/**
 * 日程卡片消息Bean
 */
public class ScheduleCardBean {
    public String title;
    public String time;
    public String place;
}
