/*
 * Plain data holder for template two; subScript reuses the button shape, so the corner mark has
 * text, color, link and icon.
 */
package com.cydetec.sdk.chatui.conv.bean;

import java.util.List;

/**
 * 通用卡片模板2：图片、标题、两行内容、最多两个按钮，卡片外框上的标签和角标
 */
public class CardModelTwo {
    public String imageUrl;
    public String textTitle;
    public String textContent1;
    public String textContent2;
    public String label;
    public List<CardButtonBean> buttons;
    public CardButtonBean subScript;
}
