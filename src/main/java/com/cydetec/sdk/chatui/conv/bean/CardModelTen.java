/*
 * Plain data holder for template ten. view_model stays a raw Gson JsonObject because its shape
 * depends on view_type; UniversalCardTenViewOneBean and UniversalCardTenViewThreeBean describe the
 * text and image-text shapes. BusinessData is also reused by ExternalLabel.
 */
package com.cydetec.sdk.chatui.conv.bean;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * 通用卡片模板10(智能助理的多选列表)：头部标签、引文、条目、底部按钮和埋点数据
 */
public class CardModelTen {
    public HeadLabel header;
    public String intro;
    public List<Item> items;
    public Footer footer;
    /**
     * Tracking data for the whole card, not per item.
     */
    public BusinessData business_data;

    /**
     * 一个条目。view_type 1文字、2图片、3图文，view_model为对应视图的数据；
     * 选中后由底部按钮把msg_type/msg_payload发送出去。
     * position、isSelected、associatedItems(连续图片折叠到第一个图片条目中)、isShownDivider是客户端状态
     */
    public static class Item {
        public int view_type;
        public JsonObject view_model;
        public String action;
        public int msg_type;
        public String msg_payload;
        public String msg_track;
        public String id;
        public int position;
        public boolean enable_selected;
        public boolean isSelected;
        public List<Item> associatedItems;
        public boolean isShownDivider;
    }

    public static class Footer {
        public String text;
    }

    /**
     * 埋点数据：发送和点击的事件id、回答类型、业务id和消息id
     */
    public static class BusinessData {
        public String send_event_id;
        public String click_event_id;
        public String answer_type;
        public String business_id;
        /**
         * A long, unlike the string business_id.
         */
        public long massage_id;
    }
}
