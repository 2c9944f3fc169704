package com.cydetec.sdk.im.util;

import android.content.Context;

import com.cydetec.sdk.IM;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.UserConfigApi;
import com.cydetec.sdk.im.net.response.StrongeRemindOptionBean;
import com.cydetec.sdk.im.net.response.UserConfigInfo;

import rx.schedulers.Schedulers;

/**
 * Stand-in for the IM SDK's per-user config (not here): the server time difference is the IM
 * stand-in's clock against this machine's; the strong-reminder setting is the one the IM server
 * gave at login (null until it answers, and after logout); the user's config is the last one the
 * server gave (IM.updateUserConfig), BkM closed until then.
 */
public class UserConfigSP {

    private static final UserConfigSP INSTANCE = new UserConfigSP();

    private volatile StrongeRemindOptionBean mStrongeRemind;
    private volatile UserConfigInfo mUserConfig;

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
        IMNetManager.getInstance().createApi(UserConfigApi.class).queryUserConfig()
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    if (response.errno == 0 && response.data != null) {
                        IM.getInstance().updateUserConfig(response.data);
                    }
                }, e -> { });
    }

    /** Whether the user's config opens the mini-app (BkM) entry. */
    public boolean isBkMOpen() {
        UserConfigInfo config = mUserConfig;
        return config != null && config.msg_switch;
    }

    public void setUserConfig(UserConfigInfo config) {
        mUserConfig = config;
    }

    /** Logout: forgets the user's config. */
    public void clear() {
        mStrongeRemind = null;
        mUserConfig = null;
    }
}
