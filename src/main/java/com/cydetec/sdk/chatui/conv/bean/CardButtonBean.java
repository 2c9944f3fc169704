/*
 * Plain data holder for one card button, used by several templates alone or in lists.
 */
package com.cydetec.sdk.chatui.conv.bean;

/**
 * 通用卡片上的按钮(或可点击的标签)：文字、文字颜色(#RRGGBB)、点击后的链接和图标
 */
public class CardButtonBean {
    public String text;
    public String textColor;
    public String action;
    public String icon;
}
