/*
 * Pairs a string resource for a long-press menu label with the listener that the dialog calls when
 * that entry is tapped.
 */
package com.cydetec.sdk.chatui.init.dependency.impl;

import android.content.DialogInterface;

import androidx.annotation.StringRes;

/**
 * 长按菜单的一项：文字和点击事件
 */
public class MenuItem {
    @StringRes
    public int menu;
    public DialogInterface.OnClickListener onClickListener;
}
