package com.cydetec.sdk;

import android.os.Handler;
import android.os.Looper;

import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.ConvCreateBean;
import com.cydetec.sdk.im.bean.DraftBean;
import com.cydetec.sdk.im.bean.IMPushInfo;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.db.table.User;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.bean.VRNoticeBean;
import com.cydetec.sdk.im.itf.ConvListener;
import com.cydetec.sdk.im.itf.IMUserConfigListener;
import com.cydetec.sdk.im.itf.MsgListener;
import com.cydetec.sdk.im.itf.NoticeListener;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.net.response.ConvInfoResult;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.cydetec.sdk.im.net.response.UserConfigInfo;
import com.cydetec.sdk.im.param.IMParam;
import com.cydetec.sdk.im.util.IMExecutor;
import com.cydetec.sdk.im.util.UserConfigSP;
import com.cydetec.sdk.mars.MarsPushData;
import com.cydetec.sdk.mars.MarsPushDataListener;

import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import rx.Subscription;

/**
 * Stand-in for the IM SDK's entry (not here): the logged-in user's conversations with their
 * members, messages and unread counts, in memory. Each call does what its name says and answers
 * its callback on the main thread; message listeners hear new and changed messages, conversation
 * listeners that the list changed, on the main thread.
 * Sending a file message "uploads" it: its content points at the local file. {@link #deliverMsg},
 * {@link #createGroupConv}, {@link #push} and {@link #noticeVR} are the server side: a message from
 * another user to the logged-in one, a group other users make, a command pushed to the device and
 * the notice that a conversation's VR room changed; {@link #updateUserConfig} is the user's config
 * as the server gives it. It keeps the users' info the host app gives.
 */
public class IM {

    private static final IM INSTANCE = new IM();
    private static final int CONV_TYPE_SINGLE = 1;
    private static final int CONV_TYPE_GROUP = 2;

    private final Map<Long, ConvBean> mConvs = new LinkedHashMap<>();
    private final Map<Long, List<Msg>> mMsgs = new HashMap<>();
    private final Map<Long, DraftBean> mDrafts = new HashMap<>();
    private long mEnteredConvId;
    private final List<MsgListener> mMsgListeners = new CopyOnWriteArrayList<>();
    private final List<MarsPushDataListener> mPushListeners = new CopyOnWriteArrayList<>();
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private long mLastId = 1000;
    private long mLastSendTime;

    public static IM getInstance() {
        return INSTANCE;
    }

    /** Forgets every conversation and message and the users' info (logout, or another user logs in). */
    public synchronized void clear() {
        mConvs.clear();
        mMsgs.clear();
        mDrafts.clear();
        mUsers.clear();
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

    /** The single (1) or official account (3) conversation with the user, or null. */
    private synchronized ConvBean convWith(String userId, int convType) {
        for (ConvBean conv : mConvs.values()) {
            if (conv.convType == convType && conv.members.size() == 2 && conv.members.get(1).ucid.equals(userId)) {
                return conv;
            }
        }
        return null;
    }

    private synchronized ConvBean findOrCreateConv(String me, List<String> userIds, int convType) throws IMException {
        if (userIds == null || userIds.isEmpty()) {
            throw new IMException("会话成员为空");
        }
        ConvBean existing = convType == CONV_TYPE_GROUP ? null : convWith(userIds.get(0), convType);
        if (existing != null) {
            return existing;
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
            conv.members.add(member(id));
        }
        if (convType == CONV_TYPE_GROUP) {
            conv.name = String.join(",", ids);
        } else {
            showPeer(conv);
        }
        conv.modifyTime = System.currentTimeMillis();
        mConvs.put(conv.convId, conv);
        mMsgs.put(conv.convId, new ArrayList<>());
        notifyConvListChanged();
        return conv;
    }

    /**
     * The server's clock: it orders the messages, each one stamped later than the one before, so
     * it runs ahead of this machine's while messages come faster than one a millisecond.
     */
    public synchronized long serverTime() {
        return Math.max(System.currentTimeMillis(), mLastSendTime + 1);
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
        return IMExecutor.answer(() -> convsNewestFirst(conv -> true), callback);
    }

    private List<ConvBean> convsNewestFirst(Predicate<ConvBean> which) throws IMException {
        myUserId();
        synchronized (this) {
            List<ConvBean> list = new ArrayList<>();
            for (ConvBean conv : mConvs.values()) {
                if (which.test(conv)) {
                    list.add(conv);
                }
            }
            list.sort((a, b) -> Long.compare(b.modifyTime, a.modifyTime));
            return list;
        }
    }

    /** Sends the message of the logged-in user into its conversation; it goes out after the call returns. */
    public Subscription sendMsg(final Msg msg, CallBackListener<Msg> callback) {
        return IMExecutor.answerLater(() -> {
            msg.setMsgFrom(myUserId());
            ConvBean conv = conv(msg.getConvId());
            upload(msg);
            store(conv, msg, false);
            return msg;
        }, callback);
    }

    /**
     * Server side: a message from another user reaches the logged-in one, in the user's official
     * account conversation if there is one, else in their single conversation (created when there
     * is none).
     */
    public Msg deliverMsg(String fromUserId, int msgType, String content) throws IMException {
        List<String> peer = new ArrayList<>();
        peer.add(fromUserId);
        ConvBean conv = getConvByUserId(fromUserId);
        if (conv == null) {
            conv = findOrCreateConv(myUserId(), peer, CONV_TYPE_SINGLE);
        }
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
            if (msg.getLocalMsgId() == 0) {
                msg.setLocalMsgId(msg.getMsgId());
            }
            mLastSendTime = serverTime();
            msg.setSendTime(mLastSendTime);
            msg.setStatus(2);
            mMsgs.get(conv.convId).add(msg);
            conv.latestMsg = msg;
            conv.modifyTime = msg.getSendTime();
            if (unread) {
                conv.unReadCount++;
            }
        }
        notifyListeners(msg);
        notifyConvListChanged();
    }

    private void notifyListeners(Msg msg) {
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
            markAllRead(conv(convId));
            return true;
        }, callback);
    }

    private synchronized void markAllRead(ConvBean conv) {
        conv.unReadCount = 0;
        conv.readedMsgId = conv.latestMsg == null ? 0 : conv.latestMsg.getMsgId();
        notifyConvListChanged();
    }

    /** The conversations of the given types, the last changed first. */
    public Subscription fetchSpecificConvList(final List<Integer> convTypes, CallBackListener<List<ConvBean>> callback) {
        return IMExecutor.answer(() -> convsNewestFirst(conv -> convTypes.contains(conv.convType)), callback);
    }

    /** Marks every message of each conversation read. */
    public Subscription batchMarkRead(final List<ConvBean> convs, CallBackListener<BaseResponseInfo> callback) {
        return IMExecutor.answer(() -> {
            for (ConvBean given : convs) {
                markAllRead(conv(given.convId));
            }
            return new BaseResponseInfo();
        }, callback);
    }

    public void registerMarsPushDataListener(MarsPushDataListener listener) {
        addOnce(mPushListeners, listener);
    }

    public void unregisterMarsPushDataListener(MarsPushDataListener listener) {
        mPushListeners.remove(listener);
    }

    /** Server side: pushes a command to the device; its listeners hear it on the main thread. */
    public void push(final MarsPushData data) {
        mMain.post(() -> {
            for (MarsPushDataListener listener : mPushListeners) {
                listener.onMarsPushDataArrived(data);
            }
        });
    }

    public void registerMsgListener(MsgListener listener) {
        addOnce(mMsgListeners, listener);
    }

    public void unregisterMsgListener(MsgListener listener) {
        mMsgListeners.remove(listener);
    }

    private static <T> void addOnce(List<T> listeners, T listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** A file message without content gets the local file as its uploaded address. */
    private static void upload(Msg msg) throws IMException {
        if (msg.getFilePath() == null || (msg.getMsgContent() != null && !msg.getMsgContent().isEmpty())) {
            return;
        }
        File file = new File(msg.getFilePath());
        if (!file.isFile()) {
            throw new IMException("文件不存在: " + file);
        }
        String url = file.toURI().toString();
        JsonObject content = new JsonObject();
        if (msg.getMsgType() == -2) {
            content.addProperty("original", url);
            content.addProperty("thumbnail", url);
        } else {
            content.addProperty("url", url);
            content.addProperty("name", file.getName());
            content.addProperty("size", file.length());
        }
        msg.setMsgContent(content.toString());
    }

    /** The user opens the conversation: its source attributes go with what is sent in it. */
    public void enterConv(long convId, String srcMsgAttrJson, CallBackListener<Boolean> callback) {
        synchronized (this) {
            mEnteredConvId = convId;
        }
        IMExecutor.answer(() -> true, callback);
    }

    public void leaveConv(long convId, CallBackListener<Boolean> callback) {
        synchronized (this) {
            if (mEnteredConvId == convId) {
                mEnteredConvId = 0;
            }
        }
        IMExecutor.answer(() -> true, callback);
    }

    /** The conversation's draft, or null when it has none. */
    public Subscription fetchDraftByConvId(final long convId, CallBackListener<DraftBean> callback) {
        return IMExecutor.answer(() -> {
            conv(convId);
            synchronized (this) {
                return mDrafts.get(convId);
            }
        }, callback);
    }

    public Subscription insertOrUpdateDraft(final DraftBean draft, CallBackListener<Boolean> callback) {
        return IMExecutor.answer(() -> {
            ConvBean conv = conv(draft.getConvId());
            synchronized (this) {
                mDrafts.put(draft.getConvId(), draft);
                conv.draftBean = draft;
            }
            notifyConvListChanged();
            return true;
        }, callback);
    }

    public Subscription deleteDraftByConvId(final long convId, CallBackListener<Boolean> callback) {
        return IMExecutor.answer(() -> {
            ConvBean conv = conv(convId);
            synchronized (this) {
                mDrafts.remove(convId);
                conv.draftBean = null;
            }
            notifyConvListChanged();
            return true;
        }, callback);
    }

    /**
     * The user takes back a message of their own: it leaves the conversation, and a withdraw
     * notice (type 802) takes its place.
     */
    public Subscription withdrawMsg(final long convId, final long msgId, CallBackListener<BaseResponseInfo> callback) {
        return IMExecutor.answer(() -> {
            String me = myUserId();
            ConvBean conv = conv(convId);
            synchronized (this) {
                Msg withdrawn = null;
                for (Msg msg : mMsgs.get(convId)) {
                    if (msg.getMsgId() == msgId) {
                        withdrawn = msg;
                    }
                }
                if (withdrawn == null || !me.equals(withdrawn.getMsgFrom())) {
                    throw new IMException("不能撤回这条消息");
                }
                mMsgs.get(convId).remove(withdrawn);
            }
            JsonObject content = new JsonObject();
            content.addProperty("msg_id", msgId);
            Msg notice = new Msg();
            notice.setConvId(convId);
            notice.setMsgFrom(me);
            notice.setMsgType(802);
            notice.setMsgContent(content.toString());
            store(conv, notice, false);
            return new BaseResponseInfo();
        }, callback);
    }

    /**
     * Joins the group a member's invitation card names; the user is added to its members, and a
     * member-added notice (type 162, the card's sharer inviting the user) goes into the group.
     */
    public Subscription joinGroupConvByInvitationCard(final long convId, final String shareUcid, final long ts, final String sign,
                                                     CallBackListener<BaseResponse<ConvInfoResult>> callback) {
        return IMExecutor.answer(() -> {
            String me = myUserId();
            ConvBean conv = conv(convId);
            boolean joined = false;
            synchronized (this) {
                if (conv.convType != CONV_TYPE_GROUP || memberOf(conv, shareUcid) == null) {
                    throw new IMException("邀请无效");
                }
                if (memberOf(conv, me) == null) {
                    conv.members.add(member(me));
                    joined = true;
                }
            }
            if (joined) {
                com.google.gson.JsonArray members = new com.google.gson.JsonArray();
                members.add(me);
                JsonObject content = new JsonObject();
                content.addProperty("operator", shareUcid);
                content.add("members", members);
                Msg notice = new Msg();
                notice.setConvId(convId);
                notice.setMsgFrom(shareUcid);
                notice.setMsgType(162);
                notice.setMsgContent(content.toString());
                store(conv, notice, false);
            }
            BaseResponse<ConvInfoResult> response = new BaseResponse<>();
            response.data = new ConvInfoResult();
            response.data.conv_info = new ConvInfoResult.ConvInfo();
            response.data.conv_info.conv_id = convId;
            return response;
        }, callback);
    }

    private static ShortUserInfo memberOf(ConvBean conv, String userId) {
        for (ShortUserInfo member : conv.members) {
            if (member.ucid.equals(userId)) {
                return member;
            }
        }
        return null;
    }

    private ShortUserInfo member(String userId) {
        ShortUserInfo member = new ShortUserInfo();
        member.ucid = userId;
        member.name = userId;
        showUser(member, mUsers.get(userId));
        return member;
    }

    /**
     * Server side: other users make a group; the logged-in user is in it only if listed. The
     * first member is its creator: a group-create notice (type 160) opens the conversation.
     */
    public synchronized ConvBean createGroupConv(String name, List<String> memberIds) {
        ConvBean conv = new ConvBean();
        conv.convId = ++mLastId;
        conv.convType = CONV_TYPE_GROUP;
        conv.name = name;
        for (String id : memberIds) {
            conv.members.add(member(id));
        }
        conv.modifyTime = System.currentTimeMillis();
        mConvs.put(conv.convId, conv);
        mMsgs.put(conv.convId, new ArrayList<>());
        if (!memberIds.isEmpty()) {
            JsonObject content = new JsonObject();
            content.addProperty("operator", memberIds.get(0));
            Msg notice = new Msg();
            notice.setConvId(conv.convId);
            notice.setMsgFrom(memberIds.get(0));
            notice.setMsgType(160);
            notice.setMsgContent(content.toString());
            store(conv, notice, false);
        }
        return conv;
    }

    /** Saves a changed message in place; its listeners hear it. */
    public Subscription updateLocalMsg(final Msg msg, CallBackListener<Msg> callback) {
        return IMExecutor.answer(() -> {
            synchronized (this) {
                List<Msg> msgs = mMsgs.get(msg.getConvId());
                for (int i = 0; msgs != null && i < msgs.size(); i++) {
                    if (msgs.get(i).getMsgId() == msg.getMsgId()) {
                        msgs.set(i, msg);
                        return msg;
                    }
                }
            }
            throw new IMException("消息不存在");
        }, callback);
    }

    /**
     * Fetches from the server the universal card (the data of a type-330 message) that the scheme
     * names, as the server has it now, and keeps the card's config for the message (fetched now).
     */
    public Subscription fetchUniversalCard(final long convId, final long msgId, final String scheme,
                                           final CallBackListener<com.cydetec.sdk.im.bean.UniversalCardBean> callback) {
        return com.cydetec.sdk.im.net.IMNetManager.getInstance()
                .createApi(com.cydetec.sdk.im.net.UniversalCardApi.class)
                .fetchUniversalCard(scheme)
                .flatMap(response -> {
                    if (response.errno != 0 || response.data == null) {
                        return rx.Observable.<com.cydetec.sdk.im.bean.UniversalCardBean>error(
                                new IMException("卡片获取失败: " + response.error));
                    }
                    com.cydetec.sdk.im.db.DBManager.getInstance().getMsgCardConfigDaoHelper().insertOrReplace(
                            new com.cydetec.sdk.im.db.table.MsgCardConfig(convId, msgId, scheme,
                                    IMManager.getInstance().getLocalCalibrationTime(), response.data));
                    return rx.Observable.just(response.data);
                })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callback::onResponse,
                        e -> callback.onError(e instanceof IMException ? (IMException) e : new IMException(e)));
    }

    private final List<NoticeListener> mNoticeListeners = new CopyOnWriteArrayList<>();

    /** The conversation's stored messages of this type, oldest first. */
    public Subscription queryLocalConvMsgs(final long convId, final int msgType, CallBackListener<List<Msg>> callback) {
        return IMExecutor.answer(() -> {
            conv(convId);
            synchronized (this) {
                List<Msg> found = new ArrayList<>();
                for (Msg msg : mMsgs.get(convId)) {
                    if (msg.getMsgType() == msgType) {
                        found.add(msg);
                    }
                }
                return found;
            }
        }, callback);
    }

    public void registerNoticeListener(NoticeListener listener) {
        addOnce(mNoticeListeners, listener);
    }

    public void unregisterNoticeListener(NoticeListener listener) {
        mNoticeListeners.remove(listener);
    }

    /** Server side: the conversation's VR room opened or closed; the notice listeners hear it on the main thread. */
    public void noticeVR(long convId) {
        final VRNoticeBean notice = new VRNoticeBean();
        notice.conv_id = convId;
        mMain.post(() -> {
            for (NoticeListener listener : mNoticeListeners) {
                listener.onVRNoticeArrived(notice);
            }
        });
    }

    private final List<MarsPushData> mSentMarsData = new ArrayList<>();

    /** Sends a command to the server over the push channel (the long link, both ways). */
    public synchronized void sendMarsData(MarsPushData data) {
        mSentMarsData.add(data);
    }

    /** Server side: the commands the device sent since the last take, oldest first. */
    public synchronized List<MarsPushData> takeSentMarsData() {
        List<MarsPushData> sent = new ArrayList<>(mSentMarsData);
        mSentMarsData.clear();
        return sent;
    }

    private final List<ConvListener> mConvListeners = new CopyOnWriteArrayList<>();
    private final Map<String, User> mUsers = new HashMap<>();
    private final List<IMUserConfigListener> mUserConfigListeners = new CopyOnWriteArrayList<>();

    public void registerConvListener(ConvListener listener) {
        addOnce(mConvListeners, listener);
    }

    public void unregisterConvListener(ConvListener listener) {
        mConvListeners.remove(listener);
    }

    private void notifyConvListChanged() {
        mMain.post(() -> {
            for (ConvListener listener : mConvListeners) {
                listener.onConvListChanged();
            }
        });
    }

    /** The user's official account conversation if there is one, else the single one, else null. */
    public synchronized ConvBean getConvByUserId(String userId) {
        ConvBean conv = convWith(userId, 3);
        return conv != null ? conv : convWith(userId, CONV_TYPE_SINGLE);
    }

    /** The user's info the IM keeps; null when it has none. */
    public synchronized User getUser(String userId) {
        return mUsers.get(userId);
    }

    /**
     * Keeps the users' info (a user without ucid is skipped): the conversations show their names,
     * avatars and remarks, a single conversation shows its peer's name and avatar.
     */
    public void insertUsers(List<User> users) {
        boolean changed = false;
        synchronized (this) {
            for (User user : users) {
                if (user != null && user.ucid != null) {
                    mUsers.put(user.ucid, user);
                }
            }
            for (ConvBean conv : mConvs.values()) {
                boolean shown = false;
                for (ShortUserInfo member : conv.members) {
                    shown |= showUser(member, mUsers.get(member.ucid));
                }
                if (shown) {
                    if (conv.convType != CONV_TYPE_GROUP && conv.members.size() == 2) {
                        showPeer(conv);
                    }
                    changed = true;
                }
            }
        }
        if (changed) {
            notifyConvListChanged();
        }
    }

    /** The user's remark (the user's other info stays). */
    public void updateUserRemark(String userId, String remark) {
        User user = new User();
        synchronized (this) {
            User known = mUsers.get(userId);
            if (known != null) {
                user.name = known.name;
                user.avatar = known.avatar;
            }
        }
        user.ucid = userId;
        user.remark = remark;
        insertUsers(java.util.Collections.singletonList(user));
    }

    /** A single conversation shows its peer (its last member): the remark or name, and the avatar. */
    private static void showPeer(ConvBean conv) {
        ShortUserInfo peer = conv.members.get(conv.members.size() - 1);
        conv.name = peer.remark != null && !peer.remark.isEmpty() ? peer.remark : peer.name;
        conv.avatarUrl = peer.avatar;
    }

    /** The member shows the user's info; false when there is none. */
    private static boolean showUser(ShortUserInfo member, User user) {
        if (user == null) {
            return false;
        }
        if (user.name != null) {
            member.name = user.name;
        }
        member.avatar = user.avatar;
        member.remark = user.remark;
        return true;
    }

    private final List<IMPushInfo> mPushInfos = new ArrayList<>();

    /** Hands the host's push of a message to the push aggregation on the server. */
    public synchronized void insertPushInfo(IMPushInfo info) {
        mPushInfos.add(info);
    }

    /** Server side: the pushes the push aggregation got since the last take, oldest first. */
    public synchronized List<IMPushInfo> takePushInfos() {
        List<IMPushInfo> infos = new ArrayList<>(mPushInfos);
        mPushInfos.clear();
        return infos;
    }

    public void registerUserConfigChangeListener(IMUserConfigListener listener) {
        addOnce(mUserConfigListeners, listener);
    }

    public void unregisterUserConfigChangeListener(IMUserConfigListener listener) {
        mUserConfigListeners.remove(listener);
    }

    /**
     * Server side: the user's config as the server has it now (fetched at login, or changed
     * later); UserConfigSP keeps it and the config listeners hear it on the main thread.
     */
    public void updateUserConfig(final UserConfigInfo config) {
        UserConfigSP.getInstance(null).setUserConfig(config);
        mMain.post(() -> {
            for (IMUserConfigListener listener : mUserConfigListeners) {
                listener.onUserConfigInfoUpdate(config);
            }
        });
    }
}
