package com.cydetec.sdk.im.util;

import android.content.Context;

import com.cydetec.sdk.IM;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.UserConfigApi;
import com.cydetec.sdk.im.net.response.StrongeRemindOptionBean;

import rx.schedulers.Schedulers;

/**
 * Stand-in for the IM SDK's per-user config (not here): the server time difference is the IM
 * stand-in's clock against this machine's; the strong-reminder setting is the one the IM server
 * gave at login (null until it answers, and after logout).
 */
public class UserConfigSP {

    private static final UserConfigSP INSTANCE = new UserConfigSP();

    private volatile StrongeRemindOptionBean mStrongeRemind;

    public static UserConfigSP getInstance(Context context) {
        return INSTANCE;
    }

    /** Server time minus local time, in ms. */
    public long getServerTimeDifference() {
        return IM.getInstance().serverTime() - System.currentTimeMillis();
    }

    public StrongeRemindOptionBean getMsgConfigStrongeRemind() {
        return mStrongeRemind;
    }

    /** Login: fetches the user's config from the IM server in the background. */
    public void syncFromServer() {
        mStrongeRemind = null;
        IMNetManager.getInstance().createApi(UserConfigApi.class).queryStrongeRemind()
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    if (response.errno == 0) {
                        mStrongeRemind = response.data;
                    }
                }, e -> { });
    }

    /** Logout: forgets the user's config. */
    public void clear() {
        mStrongeRemind = null;
    }
}
