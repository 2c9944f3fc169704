/*
 * An immutable value passed in a list to IView.setFastReadButton, one per jump button: the target
 * position, the position that keeps the button visible, its label, and whether to show it.
 */
package com.cydetec.sdk.chatui.conv.chat.presenter;

/**
 * 快速定位到未读消息的按钮：点击滚动到position，列表滚到secondPosition之前时按钮仍显示
 */
public class FastReadPosition {
    public final int position;
    public final int secondPosition;
    public final String text;
    public final boolean show;

    public FastReadPosition(int position, int secondPosition, String text, boolean show) {
        this.position = position;
        this.secondPosition = secondPosition;
        this.text = text;
        this.show = show;
    }
}
