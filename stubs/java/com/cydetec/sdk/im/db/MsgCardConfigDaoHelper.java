package com.cydetec.sdk.im.db;

import com.cydetec.sdk.im.db.table.MsgCardConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the IM SDK's card-config table (not here): one config per message, the last one
 * saved, in memory.
 */
public class MsgCardConfigDaoHelper {

    private final Map<String, MsgCardConfig> mConfigs = new ConcurrentHashMap<>();

    /** The message's card config, or null when no card was fetched for it. */
    public MsgCardConfig getMsgCardConfig(long convId, long msgId) {
        return mConfigs.get(convId + "/" + msgId);
    }

    public void insertOrReplace(MsgCardConfig config) {
        mConfigs.put(config.getConvId() + "/" + config.getMsgId(), config);
    }
}
