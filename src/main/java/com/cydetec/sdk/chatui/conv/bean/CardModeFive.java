/*
 * Plain data holder for template five; its button has the shared CardButtonBean shape.
 */
package com.cydetec.sdk.chatui.conv.bean;

/**
 * 通用卡片模板5：图片、标题、一行内容、一个按钮和卡片外框上的标签
 */
public class CardModeFive {
    public String imageUrl;
    public String textTitle;
    public String textContent1;
    public String label;
    public CardButtonBean button;
}
