/*
 * Keeps one long remind time per other user's uid in the strongeRemind.users preferences file,
 * through one lazily created shared instance. A uid that was never set reads back as 0.
 */
package com.cydetec.link.util;

import com.ke.lanvanix.LanvaNix;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;

public class StrongeRemindUserConfig {
    public static final String SP_NAME = "strongeRemind.users";
    private static StrongeRemindUserConfig mInstance;
    private SharedPreferencesHelper mSpHelp;

    private StrongeRemindUserConfig() {
        mSpHelp = SharedPreferencesHelper.create(LanvaNix.getHostContext(), SP_NAME);
    }

    public static StrongeRemindUserConfig getInstance() {
        if (mInstance == null) {
            synchronized (UIConfig.class) {
                if (mInstance == null) {
                    mInstance = new StrongeRemindUserConfig();
                }
            }
        }
        return mInstance;
    }

    public void setConvStrongeRemindTime(long uid, long time) {
        mSpHelp.put(getUserConfigKey(String.valueOf(uid)), time);
    }

    public long getConvStrongeRemindTime(long uid) {
        return mSpHelp.getLong(getUserConfigKey(String.valueOf(uid)), 0);
    }

    /**
     * The key is the current user id, an underscore, then the uid, so each signed-in user keeps
     * separate values for the same uid.
     */
    private String getUserConfigKey(String uid) {
        return new StringBuilder(ConvUiHelper.getMyUserId()).append("_").append(uid).toString();
    }
}
