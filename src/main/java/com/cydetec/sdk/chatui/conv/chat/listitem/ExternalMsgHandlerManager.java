package com.cydetec.sdk.chatui.conv.chat.listitem;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK使用方注册的消息类型处理器，同类型时替换SDK内置的左右两侧处理器。需在聊天页打开前注册
 */
public class ExternalMsgHandlerManager {

    private static final ExternalMsgHandlerManager INSTANCE = new ExternalMsgHandlerManager();

    private final List<MsgHandlerBean> mLeftList = new ArrayList<>();
    private final List<MsgHandlerBean> mRightList = new ArrayList<>();

    public static ExternalMsgHandlerManager getInstance() {
        return INSTANCE;
    }

    public void register(int msgType, INewMsgHandler handler) {
        MsgHandlerBean bean = new MsgHandlerBean(msgType, handler);
        mLeftList.add(bean);
        mRightList.add(bean);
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

    public static class MsgHandlerBean {
        final int msgType;
        final INewMsgHandler mINewMsgHandler;

        MsgHandlerBean(int msgType, INewMsgHandler handler) {
            this.msgType = msgType;
            mINewMsgHandler = handler;
        }
    }
}
