/*
 * Plain data holder; click_enabled picks which of the two button states is shown, and its tracking
 * data reuses CardModelTen.BusinessData.
 */
package com.cydetec.sdk.chatui.conv.bean;

/**
 * 卡片外框上的外链：可点击时显示click_state，点过一次后显示non_click_state
 */
public class ExternalLabel {
    public boolean click_enabled;
    public CardButtonBean click_state;
    public CardButtonBean non_click_state;
    public CardModelTen.BusinessData business_data;
}
