/*
 * Plain data holder for the card header shared by templates eight, nine and ten.
 */
package com.cydetec.sdk.chatui.conv.bean;

/**
 * 卡片头部：圆形图标、标题和尾部文字
 */
public class HeadLabel {
    public String icon_url;
    public String title;
    public String tail;
}
