/*
 * Plain data holder for template nine; its HeadLabel header is shared with templates eight and
 * ten.
 */
package com.cydetec.sdk.chatui.conv.bean;

import java.util.List;

/**
 * 通用卡片模板9：头部标签、引文和条目列表，event_id为条目点击的埋点事件
 */
public class CardModelNine {
    public HeadLabel header;
    public String intro;
    public List<Item> items;
    /**
     * One event id covers clicks on every item of the card.
     */
    public String event_id;

    /**
     * 一个条目：显示的文字msg_payload，点击时打开action并带上这条消息
     */
    public static class Item {
        public String msg_payload;
        public String msg_attr;
        public String action;
    }
}
