package com.cydetec.sdk.im.function;

import com.cydetec.sdk.im.db.table.Msg;

/**
 * Stand-in for the IM SDK (not here): builds a message of the user, not yet sent (status 1), with
 * a local id of its own.
 */
public class MsgSendWrapper {

    private static long sLastLocalId = System.currentTimeMillis();

    private final String mMyUserId;

    public MsgSendWrapper(String myUserId) {
        mMyUserId = myUserId;
    }

    public Msg buildMsg(long convId, int msgType, String content) {
        Msg msg = new Msg();
        msg.setConvId(convId);
        msg.setMsgType(msgType);
        msg.setMsgContent(content);
        msg.setMsgFrom(mMyUserId);
        msg.setStatus(1);
        msg.setSendTime(System.currentTimeMillis());
        synchronized (MsgSendWrapper.class) {
            msg.setLocalMsgId(++sLastLocalId);
        }
        return msg;
    }
}
