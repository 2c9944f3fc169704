/*
 * Keeps one process-wide pair of lists of message-type handler factories, one for left-side items
 * and one for right-side items. The getters return the live lists, so callers add or remove
 * entries directly; nothing here checks for duplicate message types.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK使用方的消息类型处理器，同类型时替换SDK内置的左右两侧处理器。目前没有使用方加入
 */
public class ExternalMsgHandlerManager {

    private static final ExternalMsgHandlerManager INSTANCE = new ExternalMsgHandlerManager();

    private final List<MsgHandlerBean> mLeftList = new ArrayList<>();
    private final List<MsgHandlerBean> mRightList = new ArrayList<>();

    public static ExternalMsgHandlerManager getInstance() {
        return INSTANCE;
    }

    public List<MsgHandlerBean> getLeftList() {
        return mLeftList;
    }

    public List<MsgHandlerBean> getRightList() {
        return mRightList;
    }

    public interface INewMsgHandler {
        MsgItemHandler newLeftMsgItemHandler(MsgHandlerParam param);

        MsgItemHandler newRightMsgItemHandler(MsgHandlerParam param);
    }

    /**
     * The fields are package-private, so only code in this package can fill in a bean.
     */
    public static class MsgHandlerBean {
        int msgType;
        INewMsgHandler mINewMsgHandler;
    }
}
