package com.cydetec.sdk.im.util;

import com.cydetec.sdk.im.db.table.Msg;

/**
 * Stand-in for the IM SDK (not here): message comparison. Two rows are the same message when they
 * have the same conversation and the same server id, or, for the user's own messages, the same
 * local id (a message being sent has no server id yet).
 */
public class MsgUtils {

    public static boolean isSameMessage(String myUserId, Msg a, Msg b) {
        if (a == null || b == null || a.getConvId() != b.getConvId()) {
            return false;
        }
        if (a.getMsgId() != 0 && a.getMsgId() == b.getMsgId()) {
            return true;
        }
        return myUserId != null && myUserId.equals(a.getMsgFrom()) && myUserId.equals(b.getMsgFrom())
                && a.getLocalMsgId() != 0 && a.getLocalMsgId() == b.getLocalMsgId();
    }
}
