package com.cydetec.sdk.chatui.biz.msg;

/**
 * 二手房卡片消息Bean
 */
public class SecondHandHouseCardBean {
}
