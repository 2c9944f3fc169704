/*
 * Plain data holder for template six: three text fields and nothing else.
 */
package com.cydetec.sdk.chatui.conv.bean;

/**
 * 通用卡片模板6：三行文字
 */
public class CardModelSix {
    public String content1;
    public String content2;
    public String content3;
}
