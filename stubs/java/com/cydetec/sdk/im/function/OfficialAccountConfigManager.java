package com.cydetec.sdk.im.function;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the IM SDK (not here): the user ids that are official accounts. The stand-in
 * server side adds them with {@link #addOfficialAccount}.
 */
public class OfficialAccountConfigManager {

    private static final OfficialAccountConfigManager INSTANCE = new OfficialAccountConfigManager();

    private final Set<String> mAccounts = new HashSet<>();

    public static OfficialAccountConfigManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addOfficialAccount(String userId) {
        mAccounts.add(userId);
    }

    public synchronized boolean isOfficialAccount(String userId) {
        return mAccounts.contains(userId);
    }
}
