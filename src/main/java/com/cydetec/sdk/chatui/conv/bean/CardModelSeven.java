/*
 * Plain data holder for template seven. The three title and value pairs are numbered fields, not a
 * list, so there are always exactly three rows.
 */
package com.cydetec.sdk.chatui.conv.bean;

/**
 * 通用卡片模板7：带尾标签的标题、三行"标题：值"和一个描边按钮
 */
public class CardModelSeven {
    public String title;
    public String title_tail;
    public String content1_title;
    public String content1_value;
    public String content2_title;
    public String content2_value;
    public String content3_title;
    public String content3_value;
    public CardButtonBean button;
}
