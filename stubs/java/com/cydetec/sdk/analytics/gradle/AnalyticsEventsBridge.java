package com.cydetec.sdk.analytics.gradle;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

/**
 * Stand-in for the maker's auto-tracking hooks, which its build plugin puts at the top of click
 * handlers. Each hook logs the event and answers 0: the click is not consumed, so the handler
 * goes on.
 */
public class AnalyticsEventsBridge {

    private static final String TAG = "AnalyticsEventsBridge";

    public static int onViewClick(View view, Object listener) {
        Log.d(TAG, "view click " + view);
        return 0;
    }

    public static int onDialogButtonClick(DialogInterface dialog, int which) {
        Log.d(TAG, "dialog button " + which);
        return 0;
    }

    public static int onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d(TAG, "item click " + position);
        return 0;
    }

    public static int onCompoundButtonCheckedChange(CompoundButton button, boolean isChecked) {
        Log.d(TAG, "checked change " + isChecked);
        return 0;
    }

    public static void onListAdapterGetView(Object adapter, View parent, int position) {
        Log.d(TAG, "list item shown " + position);
    }
}
