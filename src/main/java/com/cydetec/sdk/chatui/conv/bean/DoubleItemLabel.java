/*
 * Plain data holder, the row type of DetailLabel.double_cells.
 */
package com.cydetec.sdk.chatui.conv.bean;

/**
 * 一行两栏的"标题：值"
 */
public class DoubleItemLabel {
    public String left_title;
    public String left_value;
    public String right_title;
    public String right_value;
}
