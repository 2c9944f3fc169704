package com.cydetec.sdk.im.itf;

import com.cydetec.sdk.im.db.table.Msg;

/**
 * Stand-in for the IM SDK (not here): hears each new or changed message of one conversation, on
 * the main thread.
 */
public interface MsgListener {
    long getConvId();

    void onMsgUpdated(Msg msg);
}
