/*
 * Shows a bare spinner in a dialog that the user cannot close, so the code that shows it must also
 * dismiss it.
 */
package com.cydetec.sdk.chatui.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * 加载中的模态对话框：不可取消，挡住页面直到dismiss
 */
public class ModalLoadingView extends Dialog {

    public ModalLoadingView(Context context) {
        super(context);
        // Back presses do not dismiss the dialog.
        setCancelable(false);
        setContentView(new ProgressBar(context));
    }
}
