/*
 * Fields of a community card message; the price text is shown as received.
 */
package com.cydetec.sdk.chatui.biz.msg;

/**
 * 小区卡片消息Bean
 */
public class CommunityCardBean {
    public String communityTitle;
    public String communityImgUrl;
    public String communityUrl;
    /**
     * 区域、建成年代等描述
     */
    public String communityDesc;
    /**
     * 均价，原样显示
     */
    public String communityPrice;
}
