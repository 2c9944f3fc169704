/*
 * Plain data holder for one title and value pair, used by DetailLabel and ScoreLabel.
 */
package com.cydetec.sdk.chatui.conv.bean;

/**
 * 一项"标题：值"
 */
public class ItemLabel {
    public String title;
    public String value;
}
