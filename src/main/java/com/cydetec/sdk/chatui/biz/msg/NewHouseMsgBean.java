package com.cydetec.sdk.chatui.biz.msg;

/**
 * 新房卡片消息Bean
 */
public class NewHouseMsgBean {
    public String title;
    public String imageUrl;
    public String schemeUrl;
}
