package com.cydetec.sdk.chatui.biz.msg;

/**
 * 小区卡片消息Bean
 */
public class CommunityCardBean {
    public String communityTitle;
    public String communityImgUrl;
    public String communityUrl;
}
