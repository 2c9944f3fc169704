/*
 * Plain data holder for template three; textContent4 is its own field so it can be styled apart
 * from the third line.
 */
package com.cydetec.sdk.chatui.conv.bean;

/**
 * 通用卡片模板3(单内容卡片)：标题、头图、三行内容(第三行后接红色的textContent4)和一个按钮
 */
public class CardModelThree {
    public String textTitle;
    public String imageUrl;
    public String textContent1;
    public String textContent2;
    public String textContent3;
    public String textContent4;
    public CardButtonBean button;
}
