package com.cydetec.sdk.im.function;

/**
 * Stand-in for the IM SDK (not here): the official accounts' config. The stand-in server knows no
 * official account, so no user is one.
 */
public class OfficialAccountConfigManager {

    private static final OfficialAccountConfigManager INSTANCE = new OfficialAccountConfigManager();

    public static OfficialAccountConfigManager getInstance() {
        return INSTANCE;
    }

    public boolean isOfficialAccount(String userId) {
        return false;
    }
}
