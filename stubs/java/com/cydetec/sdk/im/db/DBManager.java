package com.cydetec.sdk.im.db;

/**
 * Stand-in for the IM SDK's database (not here): only the universal-card configs, in memory.
 */
public class DBManager {

    private static final DBManager INSTANCE = new DBManager();

    private final MsgCardConfigDaoHelper mMsgCardConfigDaoHelper = new MsgCardConfigDaoHelper();

    public static DBManager getInstance() {
        return INSTANCE;
    }

    public MsgCardConfigDaoHelper getMsgCardConfigDaoHelper() {
        return mMsgCardConfigDaoHelper;
    }
}
