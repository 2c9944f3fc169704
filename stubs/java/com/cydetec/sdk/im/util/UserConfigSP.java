package com.cydetec.sdk.im.util;

import android.content.Context;

/**
 * Stand-in for the IM SDK's per-user config (not here): the stand-in IM runs on this machine's
 * clock, so the server time difference is 0.
 */
public class UserConfigSP {

    private static final UserConfigSP INSTANCE = new UserConfigSP();

    public static UserConfigSP getInstance(Context context) {
        return INSTANCE;
    }

    /** Server time minus local time, in ms. */
    public long getServerTimeDifference() {
        return 0;
    }
}
