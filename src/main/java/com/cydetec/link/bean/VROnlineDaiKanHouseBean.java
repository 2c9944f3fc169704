/*
 * Adds two fields to SecondHandHouseCardBean, and both keep their Java defaults, false and null,
 * until set.
 */
package com.cydetec.link.bean;

import com.cydetec.sdk.chatui.biz.msg.SecondHandHouseCardBean;

/**
 * 到店页面二手房卡片消息Bean
 *
 */
public class VROnlineDaiKanHouseBean extends SecondHandHouseCardBean {
    // 是否来自于助手app
    public boolean fromLvju;
    public String houseDictionaryID; // 详情页的房源id
}
