/*
 * Fields of a new-house card message: title, image, link scheme, description and price text.
 */
package com.cydetec.sdk.chatui.biz.msg;

/**
 * 新房卡片消息Bean
 */
public class NewHouseMsgBean {
    public String title;
    public String imageUrl;
    public String schemeUrl;
    /**
     * 区域、户型等描述
     */
    public String desc;
    /**
     * 价格，原样显示，如“均价52000元/平”
     */
    public String price;
}
