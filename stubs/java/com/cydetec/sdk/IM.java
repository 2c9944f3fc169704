package com.cydetec.sdk;

import android.os.Handler;
import android.os.Looper;

import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.ConvCreateBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.itf.MsgListener;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.cydetec.sdk.im.param.IMParam;
import com.cydetec.sdk.im.util.IMExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Subscription;

/**
 * Stand-in for the IM SDK's entry (not here): the logged-in user's conversations with their
 * members, messages and unread counts, in memory. Each call does what its name says and answers
 * its callback on the main thread; listeners hear new messages on the main thread.
 * {@link #deliverMsg} is the server side: a message from another user to the logged-in one.
 */
public class IM {

    private static final IM INSTANCE = new IM();
    private static final int CONV_TYPE_SINGLE = 1;

    private final Map<Long, ConvBean> mConvs = new LinkedHashMap<>();
    private final Map<Long, List<Msg>> mMsgs = new HashMap<>();
    private final List<MsgListener> mMsgListeners = new CopyOnWriteArrayList<>();
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private long mLastId = 1000;

    public static IM getInstance() {
        return INSTANCE;
    }

    /** Forgets every conversation and message (logout, or another user logs in). */
    public synchronized void clear() {
        mConvs.clear();
        mMsgs.clear();
    }

    private String myUserId() throws IMException {
        IMParam param = IMManager.getInstance().getIMParam();
        if (param == null) {
            throw new IMException("未登录");
        }
        return param.ucid;
    }

    private synchronized ConvBean conv(long convId) throws IMException {
        ConvBean conv = mConvs.get(convId);
        if (conv == null) {
            throw new IMException("会话不存在: " + convId);
        }
        return conv;
    }

    /** A single conversation with the same peer is the existing one. */
    public Subscription createConv(final List<String> userIds, final int convType, CallBackListener<ConvCreateBean> callback) {
        return IMExecutor.answer(() -> {
            ConvCreateBean created = new ConvCreateBean();
            created.data = findOrCreateConv(myUserId(), userIds, convType);
            return created;
        }, callback);
    }

    private synchronized ConvBean findOrCreateConv(String me, List<String> userIds, int convType) throws IMException {
        if (userIds == null || userIds.isEmpty()) {
            throw new IMException("会话成员为空");
        }
        if (convType == CONV_TYPE_SINGLE) {
            for (ConvBean conv : mConvs.values()) {
                if (conv.convType == CONV_TYPE_SINGLE && conv.members.size() == 2
                        && conv.members.get(1).ucid.equals(userIds.get(0))) {
                    return conv;
                }
            }
        }
        ConvBean conv = new ConvBean();
        conv.convId = ++mLastId;
        conv.convType = convType;
        List<String> ids = new ArrayList<>();
        ids.add(me);
        for (String id : userIds) {
            if (!ids.contains(id)) {
                ids.add(id);
            }
        }
        for (String id : ids) {
            ShortUserInfo member = new ShortUserInfo();
            member.ucid = id;
            member.name = id;
            conv.members.add(member);
        }
        conv.name = convType == CONV_TYPE_SINGLE ? ids.get(ids.size() - 1) : String.join(",", ids);
        conv.modifyTime = System.currentTimeMillis();
        mConvs.put(conv.convId, conv);
        mMsgs.put(conv.convId, new ArrayList<>());
        return conv;
    }

    /** The conversation, or null when there is none with this id. */
    public Subscription fetchConvDetail(final long convId, CallBackListener<ConvBean> callback) {
        return IMExecutor.answer(() -> {
            myUserId();
            synchronized (this) {
                return mConvs.get(convId);
            }
        }, callback);
    }

    /** Every conversation, the last changed first. */
    public Subscription fetchConvList(CallBackListener<List<ConvBean>> callback) {
        return IMExecutor.answer(() -> {
            myUserId();
            synchronized (this) {
                List<ConvBean> list = new ArrayList<>(mConvs.values());
                list.sort((a, b) -> Long.compare(b.modifyTime, a.modifyTime));
                return list;
            }
        }, callback);
    }

    /** Sends the message of the logged-in user into its conversation. */
    public Subscription sendMsg(final Msg msg, CallBackListener<Msg> callback) {
        return IMExecutor.answer(() -> {
            msg.setMsgFrom(myUserId());
            store(conv(msg.getConvId()), msg, false);
            return msg;
        }, callback);
    }

    /**
     * Server side: a message from another user reaches the logged-in one, in their single
     * conversation (created when there is none).
     */
    public Msg deliverMsg(String fromUserId, int msgType, String content) throws IMException {
        List<String> peer = new ArrayList<>();
        peer.add(fromUserId);
        ConvBean conv = findOrCreateConv(myUserId(), peer, CONV_TYPE_SINGLE);
        Msg msg = new Msg();
        msg.setConvId(conv.convId);
        msg.setMsgFrom(fromUserId);
        msg.setMsgType(msgType);
        msg.setMsgContent(content);
        store(conv, msg, true);
        return msg;
    }

    private void store(ConvBean conv, Msg msg, boolean unread) {
        synchronized (this) {
            msg.setMsgId(++mLastId);
            msg.setLocalMsgId(msg.getMsgId());
            msg.setSendTime(System.currentTimeMillis());
            msg.setStatus(2);
            mMsgs.get(conv.convId).add(msg);
            conv.latestMsg = msg;
            conv.modifyTime = msg.getSendTime();
            if (unread) {
                conv.unReadCount++;
            }
        }
        mMain.post(() -> {
            for (MsgListener listener : mMsgListeners) {
                if (listener.getConvId() == msg.getConvId()) {
                    listener.onMsgUpdated(msg);
                }
            }
        });
    }

    /** The conversation's messages, oldest first. */
    public Subscription fetchConvMsgList(long convId, CallBackListener<List<Msg>> callback) {
        return fetchConvMsgList(convId, Integer.MAX_VALUE, Long.MAX_VALUE, callback);
    }

    /** At most count messages sent before the time, oldest first. */
    public Subscription fetchConvMsgList(final long convId, final int count, final long beforeTimestampMs, CallBackListener<List<Msg>> callback) {
        return IMExecutor.answer(() -> {
            conv(convId);
            synchronized (this) {
                List<Msg> before = new ArrayList<>();
                for (Msg msg : mMsgs.get(convId)) {
                    if (msg.getSendTime() < beforeTimestampMs) {
                        before.add(msg);
                    }
                }
                return new ArrayList<>(before.subList(Math.max(0, before.size() - count), before.size()));
            }
        }, callback);
    }

    /** Marks every message of the conversation read: its unread count is 0. */
    public Subscription markRead(final long convId, CallBackListener<Boolean> callback) {
        return IMExecutor.answer(() -> {
            ConvBean conv = conv(convId);
            synchronized (this) {
                conv.unReadCount = 0;
                conv.readedMsgId = conv.latestMsg == null ? 0 : conv.latestMsg.getMsgId();
            }
            return true;
        }, callback);
    }

    public void registerMsgListener(MsgListener listener) {
        if (!mMsgListeners.contains(listener)) {
            mMsgListeners.add(listener);
        }
    }

    public void unregisterMsgListener(MsgListener listener) {
        mMsgListeners.remove(listener);
    }
}
