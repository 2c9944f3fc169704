/*
 * Plain data holder with one field, the title of a text item.
 */
package com.cydetec.sdk.chatui.conv.bean;

/**
 * 模板10文字条目(view_type 1)的view_model
 */
public class UniversalCardTenViewOneBean {
    public String title;
}
