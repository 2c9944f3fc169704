package com.cydetec.sdk.im.util;

import android.content.Context;

import com.cydetec.sdk.IM;

/**
 * Stand-in for the IM SDK's per-user config (not here): the server time difference is the IM
 * stand-in's clock against this machine's.
 */
public class UserConfigSP {

    private static final UserConfigSP INSTANCE = new UserConfigSP();

    public static UserConfigSP getInstance(Context context) {
        return INSTANCE;
    }

    /** Server time minus local time, in ms. */
    public long getServerTimeDifference() {
        return IM.getInstance().serverTime() - System.currentTimeMillis();
    }
}
