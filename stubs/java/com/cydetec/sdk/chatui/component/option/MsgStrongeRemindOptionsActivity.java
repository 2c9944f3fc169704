package com.cydetec.sdk.chatui.component.option;

import android.app.Activity;
import android.content.Intent;

import com.cydetec.stubs.StandInScreen;

/**
 * Stand-in for the chat UI SDK's strong-reminder settings page (not here): shows its name and
 * extras. startActivity starts its real intent.
 */
public class MsgStrongeRemindOptionsActivity extends StandInScreen {

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, MsgStrongeRemindOptionsActivity.class));
    }
}
