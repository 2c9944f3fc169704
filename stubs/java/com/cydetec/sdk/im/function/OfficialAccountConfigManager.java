package com.cydetec.sdk.im.function;

import java.util.Collections;
import java.util.Map;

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

    /** The subscription accounts by user id: none. */
    public Map<String, String> getSubscriptionUserIdMap() {
        return Collections.emptyMap();
    }
}
