/*
 * Plain data holder for template one: template four's fields plus an icon.
 */
package com.cydetec.sdk.chatui.conv.bean;

import java.util.List;

/**
 * 通用卡片模板1：图标、标题、摘要和最多两个按钮
 */
public class CardModelOne {
    public String icon;
    public String title;
    public String summary;
    public List<CardButtonBean> buttons;
}
