/*
 * A fluent wrapper over AlertDialog.Builder. Each setter forwards to the builder and returns this
 * so calls can be chained. show builds the dialog, shows it and returns it.
 */
package com.cydetec.sdk.chatui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 提示对话框：图标、内容、列表或自定义视图，确定与取消按钮
 */
public class MyAlertDialog {

    /**
     * All settings live in this builder. Nothing is applied until show is called.
     */
    private final AlertDialog.Builder mBuilder;

    public MyAlertDialog(Context context) {
        mBuilder = new AlertDialog.Builder(context);
    }

    public MyAlertDialog setIcon(int iconId) {
        mBuilder.setIcon(iconId);
        return this;
    }

    public MyAlertDialog setMessage(CharSequence message) {
        mBuilder.setMessage(message);
        return this;
    }

    public MyAlertDialog setMessage(int messageId) {
        mBuilder.setMessage(messageId);
        return this;
    }

    public MyAlertDialog setView(View view) {
        mBuilder.setView(view);
        return this;
    }

    public MyAlertDialog setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
        mBuilder.setItems(items, listener);
        return this;
    }

    public MyAlertDialog setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        mBuilder.setPositiveButton(textId, listener);
        return this;
    }

    public MyAlertDialog setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        mBuilder.setPositiveButton(text, listener);
        return this;
    }

    public MyAlertDialog setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        mBuilder.setNegativeButton(text, listener);
        return this;
    }

    public MyAlertDialog setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        mBuilder.setNegativeButton(textId, listener);
        return this;
    }

    public MyAlertDialog setCancelable(boolean cancelable) {
        mBuilder.setCancelable(cancelable);
        return this;
    }

    /**
     * Each call builds and shows a new dialog from the same builder, so calling it twice opens two
     * dialogs.
     */
    public AlertDialog show() {
        return mBuilder.show();
    }
}
