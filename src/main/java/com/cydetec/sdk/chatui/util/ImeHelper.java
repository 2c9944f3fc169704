/*
 * Hides the given activity's soft keyboard through the window token of its focused view, and does
 * nothing when no view has focus.
 */
package com.cydetec.sdk.chatui.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 页面的软键盘
 */
public class ImeHelper {

    private final Activity mActivity;

    public ImeHelper(Activity activity) {
        mActivity = activity;
    }

    public void hideIme() {
        View focus = mActivity.getCurrentFocus();
        InputMethodManager manager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && manager != null) {
            // Flag 0 hides the keyboard however it was opened.
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
