/*
 * Connects a host app to the IM SDK through static methods that the host reaches by route. JSON
 * payloads are decoded by parse, which gives null on any bad input, and replies go back through
 * IRouterCallback as JSON with an errno added by answer. Creating the single instance sets up
 * ChatUiSdk and CallMgr and subscribes CONV_CHANGES, so each conversation-list change refetches
 * the list and tellConvChanges spreads it over the static listener lists. The static map, set and
 * total remember what was already told, so repeated change events don't repeat news, and
 * closeIMRouter clears them on logout. The IM must be initialised before login; openIMRouter does
 * this itself when the host did not.
 */
package com.cydetec.link.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.cydetec.link.bean.SimpleMsg;
import com.cydetec.link.bus.ModuleUri;
import com.cydetec.link.config.LinkConfig;
import com.cydetec.link.im.dependency.ChatFunctionItemDependencyImpl;
import com.cydetec.link.im.dependency.ChatUiBusinessDependencyImpl;
import com.cydetec.link.im.dependency.ChatUiSdkDependencyImpl;
import com.cydetec.link.im.ui.ChatDetailActivity;
import com.cydetec.link.im.ui.IMRouterActivity;
import com.cydetec.link.net.LinkNetManager;
import com.cydetec.link.util.ClickEventUtil;
import com.cydetec.link.util.ConstantUtil;
import com.cydetec.link.util.UIConfig;
import com.cydetec.plugin.linkim.LinkSystemAccount;
import com.cydetec.plugin.linkim.event.CreateConvEvent;
import com.cydetec.plugin.linkim.event.IMCloseEvent;
import com.cydetec.plugin.linkim.event.IMOpenEvent;
import com.cydetec.plugin.linkim.event.IMPushEvent;
import com.cydetec.plugin.linkim.event.IMPushInfoEvent;
import com.cydetec.plugin.linkim.event.InsertUserListEvent;
import com.cydetec.plugin.linkim.event.MsgUnreadCountUpdatedEvent;
import com.cydetec.plugin.linkim.event.SendMsgDirectlyEvent;
import com.cydetec.plugin.linkim.event.SendMsgEvent;
import com.cydetec.plugin.linkim.event.UpdateConvUserInfoEvent;
import com.cydetec.plugin.linkim.event.UpdateUserRemarkEvent;
import com.cydetec.router2.IRouterCallback;
import com.cydetec.router2.annotation.Param;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.component.option.MsgOptionsConfigSP;
import com.cydetec.sdk.chatui.component.voip.CallMgr;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.chat.chatintent.IChatFragmentErtrasBuilderActions;
import com.cydetec.sdk.chatui.conv.chat.chatintent.IUserInfo;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.ConvCreateBean;
import com.cydetec.sdk.im.bean.IMPushInfo;
import com.cydetec.sdk.im.bean.msg.MsgAttrBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.function.MsgSendWrapper;
import com.cydetec.sdk.im.itf.ConvListener;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.cydetec.sdk.im.param.IMParam;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.ke.lanvanix.LanvaNix;

import java.lang.reflect.Type;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * IM插件入口，PluginApplication创建时初始化插件。宿主经路由（LibimRouteTable）调用这里的静态方法：
 * 参数按@Param的名字传入，payload为plugin.linkim.event中事件的json，回答为json（带errno）
 */
public class IMPluginProxy {

    /**
     * Set by the constructor, so it is null until the plugin creates an instance and then holds
     * the latest one.
     */
    private static IMPluginProxy sInstance;
    private static final Gson GSON = new Gson();
    /**
     * Type token for Map<String, String>, which recordEvent needs because a generic map type
     * cannot be given as a Class.
     */
    private static final Type STRING_MAP = new TypeToken<Map<String, String>>() {
    }.getType();
    /**
     * 加群二维码的内容，参数为群会话的convId、分享者shareUcid、ts、sign（同群邀请卡片）
     */
    private static final String GROUP_CONV_QRCODE_URL = "lianjiaim://ljim/joinGroupConv";

    /**
     * 宿主注册的监听，回调事件的json
     */
    private static final List<IRouterCallback> sConvListeners = new CopyOnWriteArrayList<>();
    /**
     * Copy-on-write lists let callbacks register or unregister, even from inside a callback, while
     * tell iterates over a snapshot.
     */
    private static final List<IRouterCallback> sMsgListeners = new CopyOnWriteArrayList<>();
    private static final List<IRouterCallback> sMsgUnreadListeners = new CopyOnWriteArrayList<>();
    /**
     * Unlike the other lists, each entry wraps the host callback together with the last count told
     * to it.
     */
    private static final List<ConvUnreadListener> sConvMsgUnreadListeners = new CopyOnWriteArrayList<>();
    private static final List<IRouterCallback> sUpdateConvUserInfoListeners = new CopyOnWriteArrayList<>();
    /**
     * 各会话已告诉新消息监听的最后一条消息，已问过宿主信息的用户，上次告诉的未读总数
     */
    private static final Map<Long, Long> sToldMsgIds = new HashMap<>();
    /**
     * Set.add returns false for an id already present, so each member is asked about once until
     * logout clears the set.
     */
    private static final Set<String> sAskedUserIds = new HashSet<>();
    /**
     * Starts at 0, so the first change event reports the total only when it is non-zero.
     */
    private static int sTotalUnreadCount;

    /**
     * IM的会话列表有变化时，按新的列表告诉宿主的各监听
     */
    private static final ConvListener CONV_CHANGES = new ConvListener() {
        @Override
        public void onConvListChanged() {
            // Each change triggers a full refetch rather than a delta. A failed fetch tells nobody
            // and waits for the next change.
            IM.getInstance().fetchConvList(new CallBackListener<List<ConvBean>>() {
                @Override
                public void onResponse(List<ConvBean> convs) {
                    tellConvChanges(convs);
                }

                @Override
                public void onError(IMException e) {
                }
            });
        }
    };

    /**
     * The constructor stores itself in sInstance first. It then sets up ChatUiSdk with the three
     * dependency objects and CallMgr with the plugin context, and only after that subscribes
     * CONV_CHANGES.
     */
    public IMPluginProxy() {
        sInstance = this;
        ChatUiSdk.init(new ChatUiSdkDependencyImpl(), new ChatUiBusinessDependencyImpl(),
                new ChatFunctionItemDependencyImpl());
        CallMgr.getInstance().init(LanvaNix.getPluginContext());
        IM.getInstance().registerConvListener(CONV_CHANGES);
    }

    public static IMPluginProxy getInstance() {
        return sInstance;
    }

    /**
     * 启动插件内页面，context不是Activity时（插件或应用的context）加FLAG_ACTIVITY_NEW_TASK
     */
    public static void startActivity(Context context, Class<?> cls, Bundle extras) {
        Intent intent = new Intent(context, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Android rejects starting an activity from a non-Activity context without
        // FLAG_ACTIVITY_NEW_TASK, so application and plugin contexts get the flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 初始化IM，context为空时用插件的context
     */
    public static void initIMRouter(@Param(ConstantUtil.CONTEXT) Context context) {
        IMManager.getInstance().init(context != null ? context : LanvaNix.getPluginContext());
    }

    /**
     * 登录IM：param为IMOpenEvent的json，登录后初始化link的网络请求；callback回调{"errno":0}或错误码
     */
    public static void openIMRouter(@Param(ConstantUtil.PARAM) String param, @Param(ConstantUtil.CALLBACK) final IRouterCallback callback) {
        // parse gives null for malformed JSON and for a null or empty param; both are answered
        // with IMEXCEPTION_ERRNO.
        IMOpenEvent event = parse(param, IMOpenEvent.class);
        if (event == null) {
            answer(callback, ConstantUtil.IMEXCEPTION_ERRNO);
            return;
        }
        // A host may skip initIMRouter; the IM is then initialised with the plugin context.
        if (IMManager.getInstance().getContext() == null) {
            initIMRouter(null);
        }
        IMParam imParam = new IMParam();
        imParam.appId = event.appId;
        imParam.appKey = event.appKey;
        imParam.ua = event.userAgent;
        imParam.isDebugEnv = event.isDebugEnv;
        imParam.ucid = event.ucid;
        imParam.serverEnv = event.serverEnv;
        imParam.token = event.token;
        imParam.deviceId = event.deviceId;
        // The host callback is answered only from this asynchronous result, once, with either
        // success or IMEXCEPTION_ERRNO.
        IMManager.getInstance().login(imParam, new CallBackListener<Boolean>() {
            @Override
            public void onResponse(Boolean result) {
                answer(callback, ConstantUtil.IMSUCCESS_ERRNO);
            }

            @Override
            public void onError(IMException e) {
                answer(callback, ConstantUtil.IMEXCEPTION_ERRNO);
            }
        });
        // Runs right after the login request is made, without waiting for its result. It uses the
        // same event's server env, custom URI, user agent and token.
        LinkNetManager.getInstance().init(IMManager.getInstance().getContext(),
                new LinkConfig(event.serverEnv, event.linkCustomUri, event.userAgent), event.token);
    }

    /**
     * 退出IM：param为IMCloseEvent的json，没有param时退出当前用户，param有误时什么都不做。按用户保存的消息设置随之换用户
     */
    public static void closeIMRouter(@Param(ConstantUtil.PARAM) String param) {
        IMCloseEvent event = parse(param, IMCloseEvent.class);
        // There are three cases: a valid event, no param at all (event null, param empty) meaning
        // the current user, or a malformed param, which returns here.
        if (event == null && !TextUtils.isEmpty(param)) {
            return;
        }
        IMParam current = IMManager.getInstance().getIMParam();
        // An event that names another ucid leaves the current session alone; only a matching or
        // absent ucid logs out.
        if (current != null && (event == null || event.ucid == null || event.ucid.equals(current.ucid))) {
            CallMgr.getInstance().logout();
            IMManager.getInstance().logout(null);
            MsgOptionsConfigSP.clear();
            // Resetting what was told lets the next user's first change events report unread
            // totals, new messages and unknown members afresh.
            sTotalUnreadCount = 0;
            sToldMsgIds.clear();
            sAskedUserIds.clear();
        }
    }

    /**
     * 会话的消息全部标为已读：convId大于0时为该会话，否则为与userId的会话（公众号或单聊）
     */
    public static void clearConvUnreadCountRouter(@Param(ConstantUtil.CONTEXT) Context context,
                                                  @Param(ConstantUtil.CONV_ID) long convId,
                                                  @Param(ConstantUtil.USER_ID) String userId) {
        // A positive convId wins. When no conversation exists for userId, convId stays at 0 and
        // nothing is cleared.
        if (convId <= 0 && !TextUtils.isEmpty(userId)) {
            ConvBean conv = IM.getInstance().getConvByUserId(userId);
            convId = conv == null ? 0 : conv.convId;
        }
        if (convId > 0) {
            ChatUiSdk.clearConvMsgUnreadCount(convId, null);
        }
    }

    /**
     * 创建会话并打开：param为CreateConvEvent的json，param有误或创建失败时什么都不打开
     */
    public static void createNewConvRouter(@Param(ConstantUtil.CONTEXT) final Context context,
                                           @Param(ConstantUtil.PARAM) String param) {
        // Nothing is opened or reported when createConv rejects the param or the creation fails.
        createConv(param, new CallBackListener<ConvCreateBean>() {
            @Override
            public void onResponse(ConvCreateBean created) {
                startActivity(context(context), ChatDetailActivity.class,
                        ChatDetailActivity.buildExtras().convId(created.data.convId).get());
            }

            @Override
            public void onError(IMException e) {
            }
        });
    }

    /**
     * 创建会话：param为CreateConvEvent的json。callback回调{"convId":会话id,"errno":0}，param有误时errno为-1，创建失败-2
     */
    public static void createConvRouter(@Param(ConstantUtil.PARAM) String param, @Param(ConstantUtil.CALLBACK) final IRouterCallback callback) {
        // The callback is answered exactly once. It is answered synchronously with
        // IMEXCEPTION_ERRNO when the param is rejected, and otherwise later from the creation's
        // onResponse or onError.
        boolean created = createConv(param, new CallBackListener<ConvCreateBean>() {
            @Override
            public void onResponse(ConvCreateBean created) {
                // The reply is a one-entry map from CONV_ID to the new id, with errno added by
                // answer.
                answer(callback, ConstantUtil.IMSUCCESS_ERRNO, Collections.singletonMap(ConstantUtil.CONV_ID, created.data.convId));
            }

            @Override
            public void onError(IMException e) {
                answer(callback, ConstantUtil.IMEXCEPTION_CREAE_CONV_ERRNO);
            }
        });
        if (!created) {
            answer(callback, ConstantUtil.IMEXCEPTION_ERRNO);
        }
    }

    /**
     * @return param有误时false，不创建
     */
    private static boolean createConv(String param, CallBackListener<ConvCreateBean> callback) {
        CreateConvEvent event = parse(param, CreateConvEvent.class);
        // An empty member list counts as an invalid param, the same as malformed JSON.
        if (event == null || event.memberIds == null || event.memberIds.isEmpty()) {
            return false;
        }
        IM.getInstance().createConv(event.memberIds, event.convType, callback);
        return true;
    }

    /**
     * 给推送消息聚合插入数据：param为IMPushInfoEvent的json
     */
    public static void setIMPushInfoRouter(@Param(ConstantUtil.PARAM) String param) {
        IMPushInfoEvent event = parse(param, IMPushInfoEvent.class);
        if (event != null && event.imPushInfo != null) {
            IM.getInstance().insertPushInfo(event.imPushInfo);
        }
    }

    /**
     * 更新联系人信息（宿主对UpdateConvUserInfoEvent的回答）：param为InsertUserListEvent的json
     */
    public static void insertUserListRouter(@Param(ConstantUtil.PARAM) String param) {
        InsertUserListEvent event = parse(param, InsertUserListEvent.class);
        if (event != null && event.users != null) {
            IM.getInstance().insertUsers(event.users);
        }
    }

    /**
     * 更新用户的备注名：param为UpdateUserRemarkEvent的json
     */
    public static void updateUserRemarkRouter(@Param(ConstantUtil.PARAM) String param) {
        UpdateUserRemarkEvent event = parse(param, UpdateUserRemarkEvent.class);
        // Only the user id is required; a null remark is passed on unchanged.
        if (event != null && !TextUtils.isEmpty(event.userId)) {
            IM.getInstance().updateUserRemark(event.userId, event.remark);
        }
    }

    /**
     * 同步未读总数：callback回调MsgUnreadCountUpdatedEvent的json（加errno，未登录时只有errno -1），未读数监听也都收到
     */
    public static void syncTotalUnreadCountRouter(@Param(ConstantUtil.CALLBACK) final IRouterCallback callback) {
        IM.getInstance().fetchConvList(new CallBackListener<List<ConvBean>>() {
            @Override
            public void onResponse(List<ConvBean> convs) {
                // Sums unread counts over all conversations, so counts of 2 and 3 give 5. Every
                // total listener hears 5 even if that is the last total told, and
                // sTotalUnreadCount is not updated here.
                int total = 0;
                for (ConvBean conv : convs) {
                    total += conv.unReadCount;
                }
                MsgUnreadCountUpdatedEvent event = new MsgUnreadCountUpdatedEvent(total);
                answer(callback, ConstantUtil.IMSUCCESS_ERRNO, event);
                tell(sMsgUnreadListeners, event);
            }

            @Override
            public void onError(IMException e) {
                answer(callback, ConstantUtil.IMEXCEPTION_ERRNO);
            }
        });
    }

    /**
     * 直接进入与userId的单聊
     */
    public static void goToChatByUserId(@Param(ConstantUtil.CONTEXT) Context context, @Param(ConstantUtil.USER_ID) String userId) {
        if (!TextUtils.isEmpty(userId)) {
            startActivity(context(context), ChatDetailActivity.class, ChatDetailActivity.buildExtras().userId(userId).get());
        }
    }

    /**
     * 跳转到IM的聊天界面：参数同IMRouterActivity打开ChatDetailActivity时data中的各项（type和data为打开后发送的消息）
     */
    public static void gotoImCurrentChat(@Param(ConstantUtil.CONTEXT) Context context,
                                         @Param(ConstantUtil.CONV_ID) long convId,
                                         @Param(ConstantUtil.USER_ID) String userId,
                                         @Param(ConstantUtil.USER_NAME) String userName,
                                         @Param(ConstantUtil.CONV_TYPE) int convType,
                                         @Param(ConstantUtil.IS_CURRENT_CONV) boolean isCurrentConv,
                                         @Param(ConstantUtil.BIZ_SRC) String bizSrc,
                                         @Param(ConstantUtil.REDIRECT_URL) String redirectUrl,
                                         @Param(ConstantUtil.REDIRECT_SCHEME) String redirectScheme,
                                         @Param("type") int type,
                                         @Param("data") String data,
                                         @Param(ConstantUtil.IS_MSG_LIST) boolean isMsgList) {
        // convId, userId and the other values are copied as given; only convType is filtered
        // below.
        Bundle chat = new Bundle();
        chat.putLong(ConstantUtil.CONV_ID, convId);
        chat.putString(ConstantUtil.USER_ID, userId);
        chat.putString(ConstantUtil.USER_NAME, userName);
        // A convType of 0 or less is left out, so the receiving side finds no value rather than 0.
        if (convType > 0) {
            chat.putInt(ConstantUtil.CONV_TYPE, convType);
        }
        chat.putBoolean(ConstantUtil.IS_CURRENT_CONV, isCurrentConv);
        chat.putString(ConstantUtil.BIZ_SRC, bizSrc);
        chat.putString(ConstantUtil.REDIRECT_URL, redirectUrl);
        chat.putString(ConstantUtil.REDIRECT_SCHEME, redirectScheme);
        chat.putInt("type", type);
        chat.putString("data", data);
        chat.putBoolean(ConstantUtil.IS_MSG_LIST, isMsgList);
        Bundle extras = new Bundle();
        // The chat values travel nested under "data", with ID naming ChatDetailActivity by its
        // simple class name for IMRouterActivity.
        extras.putString(ConstantUtil.ID, ChatDetailActivity.class.getSimpleName());
        extras.putBundle("data", chat);
        startActivity(context(context), IMRouterActivity.class, extras);
    }

    /**
     * 跳转到IM的聊天界面，打开后按顺序发送msgList（SimpleMsg的json数组）的各条消息；会话同gotoImCurrentChat，
     * 没有会话或msgList有误时什么都不打开
     */
    public static void gotoImCurrentChatV2(@Param(ConstantUtil.CONTEXT) Context context,
                                           @Param(ConstantUtil.CONV_ID) long convId,
                                           @Param(ConstantUtil.USER_ID) String userId,
                                           @Param(ConstantUtil.USER_NAME) String userName,
                                           @Param(ConstantUtil.CONV_TYPE) int convType,
                                           @Param(ConstantUtil.IS_CURRENT_CONV) boolean isCurrentConv,
                                           @Param(ConstantUtil.BIZ_SRC) String bizSrc,
                                           @Param(ConstantUtil.REDIRECT_URL) String redirectUrl,
                                           @Param(ConstantUtil.REDIRECT_SCHEME) String redirectScheme,
                                           @Param(ConstantUtil.MSG_LIST) String msgList) {
        // An empty msgList means no messages. Malformed JSON, or a JSON null, gives null and stops
        // below.
        SimpleMsg[] msgs = TextUtils.isEmpty(msgList) ? new SimpleMsg[0] : parse(msgList, SimpleMsg[].class);
        IUserInfo chat = TextUtils.isEmpty(bizSrc) ? ChatDetailActivity.buildExtras() : ChatDetailActivity.buildExtras(bizSrc);
        IChatFragmentErtrasBuilderActions builder = null;
        // The first usable target wins: convId when positive, else userId with convType defaulting
        // to 1 when not positive, else the current conversation.
        if (convId > 0) {
            builder = chat.convId(convId);
        } else if (!TextUtils.isEmpty(userId)) {
            builder = chat.userWithConvType(userId, userName, convType > 0 ? convType : 1);
        } else if (isCurrentConv) {
            builder = chat.sendToCurrentConv();
        }
        // No target, or a bad msgList, opens nothing.
        if (builder == null || msgs == null) {
            return;
        }
        if (!TextUtils.isEmpty(redirectUrl) || !TextUtils.isEmpty(redirectScheme)) {
            builder.redirect(redirectUrl, redirectScheme);
        }
        // Messages are added in array order, the order in which they are later sent.
        for (SimpleMsg msg : msgs) {
            builder.msg(msg.msgType, msg.msgPayload);
        }
        startActivity(context(context), ChatDetailActivity.class, builder.get());
    }

    /**
     * 记录埋点：info为埋点参数（字符串键值）的json，有误时不记录
     */
    public static void recordEvent(@Param(ConstantUtil.ID) String eventId, @Param(ConstantUtil.INFO) String info) {
        // An empty info records the event with no parameters. Malformed info gives null and skips
        // recording, as does an empty eventId.
        Map<String, String> params = TextUtils.isEmpty(info) ? Collections.<String, String>emptyMap()
                : parse(info, STRING_MAP);
        if (!TextUtils.isEmpty(eventId) && params != null) {
            ClickEventUtil.onEvent(eventId, params);
        }
    }

    /**
     * 会话更新监听：会话有变化（新建、新消息、已读、成员信息）时回调会话列表（ConvBean，新的在前）的json
     */
    public static void registerConvListener(@Param(ConstantUtil.CALLBACK) IRouterCallback callback) {
        // Null callbacks, and ones already registered by equals, are ignored.
        add(sConvListeners, callback);
    }

    public static void unregisterConvListener(@Param(ConstantUtil.CALLBACK) IRouterCallback callback) {
        sConvListeners.remove(callback);
    }

    /**
     * 新消息监听：收到别人的消息时回调IMPushEvent的json（会话名、消息的显示文字、会话和消息的id）
     */
    public static void registerMsgListener(@Param(ConstantUtil.CALLBACK) IRouterCallback callback) {
        add(sMsgListeners, callback);
    }

    public static void unregisterMsgListener(@Param(ConstantUtil.CALLBACK) IRouterCallback callback) {
        sMsgListeners.remove(callback);
    }

    /**
     * 未读总数监听：总数变化时回调MsgUnreadCountUpdatedEvent的json
     */
    public static void registerMsgUnreadListener(@Param(ConstantUtil.CALLBACK) IRouterCallback callback) {
        add(sMsgUnreadListeners, callback);
    }

    public static void unregisterMsgUnreadListener(@Param(ConstantUtil.CALLBACK) IRouterCallback callback) {
        sMsgUnreadListeners.remove(callback);
    }

    /**
     * 一个会话的未读数监听：convId大于0时为该会话，否则为与userId的会话；未读数变化时回调MsgUnreadCountUpdatedEvent的json
     */
    public static void registerConvMsgUnreadListener(@Param(ConstantUtil.CONV_ID) long convId, @Param(ConstantUtil.USER_ID) String userId,
                                                     @Param(ConstantUtil.CALLBACK) IRouterCallback callback) {
        // A callback needs a conversation key, either a positive convId or a non-empty userId;
        // otherwise nothing is registered.
        if (callback != null && (convId > 0 || !TextUtils.isEmpty(userId))) {
            // The callback's old listener is dropped first, so each callback has one listener and
            // re-registering moves it to the new conversation.
            unregisterConvMsgUnreadListener(callback);
            final ConvUnreadListener listener = new ConvUnreadListener(convId, userId, callback);
            // The listener is added before the fetch starts, with a last count of 0.
            sConvMsgUnreadListeners.add(listener);
            // 从注册时的未读数开始，不回调
            IM.getInstance().fetchConvList(new CallBackListener<List<ConvBean>>() {
                @Override
                public void onResponse(List<ConvBean> convs) {
                    for (ConvBean conv : convs) {
                        // Here changed only stores the current count; its result is ignored, so
                        // the host hears nothing.
                        listener.changed(conv);
                    }
                }

                @Override
                public void onError(IMException e) {
                }
            });
        }
    }

    public static void unregisterConvMsgUnreadListener(@Param(ConstantUtil.CALLBACK) IRouterCallback callback) {
        for (ConvUnreadListener listener : sConvMsgUnreadListeners) {
            // Listeners are matched by reference. Removing inside the loop works because the
            // copy-on-write iterator walks a snapshot.
            if (listener.mCallback == callback) {
                sConvMsgUnreadListeners.remove(listener);
            }
        }
    }

    /**
     * 会话成员信息监听：会话中有IM不知道信息的成员时回调UpdateConvUserInfoEvent的json（每个成员问一次），
     * 宿主用insert_user_list回答
     */
    public static void registerUpdateConvUserInfoListener(@Param(ConstantUtil.CALLBACK) IRouterCallback callback) {
        add(sUpdateConvUserInfoListeners, callback);
    }

    public static void unregisterUpdateConvUserInfoListener(@Param(ConstantUtil.CALLBACK) IRouterCallback callback) {
        sUpdateConvUserInfoListeners.remove(callback);
    }

    /**
     * 是否是系统账号（LinkSystemAccount.SYSTEM_ACCOUNT）
     */
    public static boolean isSystemAccount(@Param(ConstantUtil.USER_ID) String userId) {
        // Linear search through SYSTEM_ACCOUNT; a null userId is looked up like any other value.
        return Arrays.asList(LinkSystemAccount.SYSTEM_ACCOUNT).contains(userId);
    }

    /**
     * 系统账号的scheme：点开该账号时打开的页面（同ChatJumpActivityDependencyImpl），不是系统账号时为null
     */
    public static String getSystemAccountScheme(@Param(ConstantUtil.USER_ID) String userId) {
        if (!isSystemAccount(userId)) {
            return null;
        }
        switch (userId) {
            case LinkSystemAccount.FANG_YUAN_DONG_TAI:
                return ModuleUri.House.URL_HOUSE_FEED;
            case LinkSystemAccount.KE_YUAN_DONG_TAI:
                return ModuleUri.Customer.URL_CUSTOMER_FEED;
            case LinkSystemAccount.LOU_PAN_DONG_TAI:
                // Decided on every call from the current UIConfig.
                return UIConfig.getInstance().isXinxuan() ? ModuleUri.NewHouse.IM_XINXUAN_HOUSE_DYNAMIC : ModuleUri.NewHouse.IM_HOUSE_DYNAMIC;
            case LinkSystemAccount.RU_SHI_DING_DAN:
                return ModuleUri.Platform.URL_RUSHI_ORDER_WEBVIEW;
            case LinkSystemAccount.KE_HU_YUE_KAN:
                return ModuleUri.Customer.URL_BOOKSHOW_POOL;
            case LinkSystemAccount.YE_ZHU_WEI_TUO:
            case LinkSystemAccount.YE_ZHU_DONG_TAI:
                return ModuleUri.IM.URL_NEW_PERSONAL_SERVICE;
            default:
                // 楼盘字典、商城订单
                return ModuleUri.Platform.URL_SIMPLE_MESSAGE;
        }
    }

    /**
     * 是否是加群的二维码：GROUP_CONV_QRCODE_URL带群的convId（及分享者shareUcid、ts、sign）
     */
    public static boolean isGroupConvQrcodeUrl(@Param(ConstantUtil.QR_CODE_URL) String qrCodeUrl) {
        // Needs a non-null URL with the exact prefix followed by "?" and a non-empty CONV_ID query
        // parameter. The prefix alone, or one with an empty conv id, gives false.
        return qrCodeUrl != null && qrCodeUrl.startsWith(GROUP_CONV_QRCODE_URL + "?")
                && !TextUtils.isEmpty(Uri.parse(qrCodeUrl).getQueryParameter(ConstantUtil.CONV_ID));
    }

    /**
     * 在已有的会话中发送一条消息，srcMap为消息的业务来源；callback可为null
     */
    public static void sendMsg(long convId, int msgType, String msgContent, Map<String, String> srcMap,
                               CallBackListener<Msg> callback) {
        // The message is built with the logged-in user as sender.
        Msg msg = new MsgSendWrapper(ConvUiHelper.getMyUserId()).buildMsg(convId, msgType, msgContent);
        if (srcMap != null) {
            // The source map is stored as the message's attribute JSON, wrapped in MsgAttrBean;
            // with a null srcMap no attribute is set.
            msg.setMsgAttr(GSON.toJson(new MsgAttrBean(srcMap)));
        }
        IM.getInstance().sendMsg(msg, callback);
    }

    /**
     * 给用户发消息：param为SendMsgEvent的json，每个ucid的单聊（没有时创建）按顺序收到msgs的各条消息，
     * bizSource为消息的业务来源。callback回调{"errno":0}，param有误时-1，创建会话失败-2，发送失败-3
     */
    public static void sendMsgsRouter(@Param(ConstantUtil.PARAM) String param, @Param(ConstantUtil.CALLBACK) IRouterCallback callback) {
        SendMsgEvent event = parse(param, SendMsgEvent.class);
        if (event == null || event.ucids == null || event.msgs == null) {
            answer(callback, ConstantUtil.IMEXCEPTION_ERRNO);
            return;
        }
        // The msgs map's entries become a list keyed by message type. Each type therefore appears
        // at most once, and messages go out in the map's iteration order.
        sendToUsers(event.ucids, new ArrayList<>(event.msgs.entrySet()), event.bizSource, callback);
    }

    /**
     * 直接给一个用户发一条消息：param为SendMsgDirectlyEvent的json，data中msgType为消息类型、msgPayload为内容，
     * forward为转发（业务来源为im_zhuanfa）。callback同send_msgs
     */
    public static void sendMsgDirectlyRouter(@Param(ConstantUtil.PARAM) String param, @Param(ConstantUtil.CALLBACK) IRouterCallback callback) {
        SendMsgDirectlyEvent event = parse(param, SendMsgDirectlyEvent.class);
        String msgType = event == null || event.data == null ? null : event.data.get(ConstantUtil.MSG_TYPE);
        // One to nine digits with an optional minus keep Integer.parseInt from overflowing, since
        // the largest value accepted, 999999999, is below 2147483647. "10000000000" or "1.5" is
        // answered with IMEXCEPTION_ERRNO.
        if (msgType == null || !msgType.matches("-?\\d{1,9}") || TextUtils.isEmpty(event.ucid)) {
            answer(callback, ConstantUtil.IMEXCEPTION_ERRNO);
            return;
        }
        // Forwarded messages carry SRC_PORT set to SRC_ZHUAN_FA as their source; others carry
        // none.
        sendToUsers(Collections.singletonList(event.ucid), Collections.singletonList(
                new AbstractMap.SimpleEntry<>(Integer.parseInt(msgType), event.data.get(ConstantUtil.MSG_PAYLOAD))),
                event.forward ? Collections.singletonMap(ConstantUtil.SRC_PORT, ConstantUtil.SRC_ZHUAN_FA) : null, callback);
    }

    private static void sendToUsers(List<String> ucids, final List<Map.Entry<Integer, String>> msgs,
                                    final Map<String, String> bizSource, IRouterCallback callback) {
        // One answer object counts the users, so the host hears once for the whole batch.
        final SendMsgsAnswer answer = new SendMsgsAnswer(callback, ucids.size());
        for (String ucid : ucids) {
            // Conversations for all users are requested at once; within each conversation the
            // messages go out one after another.
            IM.getInstance().createConv(Collections.singletonList(ucid), 1, new CallBackListener<ConvCreateBean>() {
                @Override
                public void onResponse(ConvCreateBean created) {
                    sendInOrder(created.data.convId, msgs, 0, bizSource, answer);
                }

                @Override
                public void onError(IMException e) {
                    answer.done(ConstantUtil.IMEXCEPTION_CREAE_CONV_ERRNO);
                }
            });
        }
    }

    private static void sendInOrder(final long convId, final List<Map.Entry<Integer, String>> msgs, final int index,
                                    final Map<String, String> bizSource, final SendMsgsAnswer answer) {
        // Reaching the end means every message in this conversation was sent; an empty list
        // reports success at once.
        if (index == msgs.size()) {
            answer.done(ConstantUtil.IMSUCCESS_ERRNO);
            return;
        }
        sendMsg(convId, msgs.get(index).getKey(), msgs.get(index).getValue(), bizSource, new CallBackListener<Msg>() {
            @Override
            public void onResponse(Msg result) {
                // The next message is sent only after the previous one succeeded; an error stops
                // the rest for this conversation.
                sendInOrder(convId, msgs, index + 1, bizSource, answer);
            }

            @Override
            public void onError(IMException e) {
                answer.done(ConstantUtil.IMEXCEPTION_SEND_MSG_ERRNO);
            }
        });
    }

    /**
     * 各用户都发完时回调成功；第一个错误立即回调，之后的结果不再回调
     */
    private static class SendMsgsAnswer {
        private final IRouterCallback mCallback;
        /**
         * Users still to finish; 0 means the answer has already been given.
         */
        private int mLeft;

        SendMsgsAnswer(IRouterCallback callback, int users) {
            mCallback = callback;
            mLeft = users;
            // No users means success straight away, and mLeft stays 0, so later calls to done do
            // nothing.
            if (users == 0) {
                answer(callback, ConstantUtil.IMSUCCESS_ERRNO);
            }
        }

        void done(int errno) {
            // With two users, a first success leaves 1 and stays silent, and a second success
            // reaches 0 and answers IMSUCCESS_ERRNO. Any error sets 0 and answers at once, and all
            // later results are dropped.
            if (mLeft > 0 && (errno != ConstantUtil.IMSUCCESS_ERRNO || --mLeft == 0)) {
                mLeft = 0;
                answer(mCallback, errno);
            }
        }
    }

    private static void answer(IRouterCallback callback, int errno) {
        answer(callback, errno, null);
    }

    /**
     * 回调result（事件等）的json，加上errno
     */
    private static void answer(IRouterCallback callback, int errno, Object result) {
        if (callback != null) {
            // The result must serialise to a JSON object, such as an event or a map. errno is
            // added last and overwrites any errno field the result has.
            JsonObject json = result == null ? new JsonObject() : GSON.toJsonTree(result).getAsJsonObject();
            json.addProperty(ConstantUtil.ERRNO, errno);
            callback.callback(json.toString());
        }
    }

    private static void tellConvChanges(List<ConvBean> convs) {
        // Conversation listeners get the whole list before any per-conversation event is sent.
        tell(sConvListeners, convs);
        int total = 0;
        List<String> unknown = new ArrayList<>();
        for (ConvBean conv : convs) {
            total += conv.unReadCount;
            Msg msg = conv.latestMsg;
            // Only messages from others whose id differs from the one last told are reported. put
            // runs only when the first two tests pass, so the user's own messages never change the
            // record. Right after login the map is empty, so each conversation whose latest
            // message came from someone else is reported once.
            if (msg != null && !TextUtils.equals(msg.getMsgFrom(), ConvUiHelper.getMyUserId())
                    && !Long.valueOf(msg.getMsgId()).equals(sToldMsgIds.put(conv.convId, msg.getMsgId()))) {
                IMPushInfo info = new IMPushInfo();
                info.conv_id = conv.convId;
                info.msg_id = msg.getMsgId();
                // The display text comes from MsgContentUtils, using the plugin context.
                tell(sMsgListeners, new IMPushEvent(conv.name,
                        MsgContentUtils.getDisplayString(LanvaNix.getPluginContext(), conv, msg).toString(), info));
            }
            for (ConvUnreadListener listener : sConvMsgUnreadListeners) {
                if (listener.changed(conv)) {
                    // Per-conversation listeners get the bare event JSON without errno, unlike
                    // answers.
                    listener.mCallback.callback(GSON.toJson(new MsgUnreadCountUpdatedEvent(conv.unReadCount)));
                }
            }
            for (ShortUserInfo member : conv.members) {
                // The tests run in this order so a member is marked as asked only when someone
                // listens, the member is not the user, and IM has no record of them.
                if (!sUpdateConvUserInfoListeners.isEmpty() && !TextUtils.equals(member.ucid, ConvUiHelper.getMyUserId())
                        && IM.getInstance().getUser(member.ucid) == null && sAskedUserIds.add(member.ucid)) {
                    unknown.add(member.ucid);
                }
            }
        }
        // Told only when the total differs from the last total told.
        if (total != sTotalUnreadCount) {
            sTotalUnreadCount = total;
            tell(sMsgUnreadListeners, new MsgUnreadCountUpdatedEvent(total));
        }
        if (!unknown.isEmpty()) {
            // All unknown members found in this round go into one event.
            tell(sUpdateConvUserInfoListeners, new UpdateConvUserInfoEvent(unknown));
        }
    }

    /**
     * param解析为type，空的或有误的param为null
     */
    private static <T> T parse(String param, Type type) {
        // Gson returns null for a null or empty param, and syntax errors, being
        // JsonParseException, also give null; other runtime exceptions propagate.
        try {
            return GSON.fromJson(param, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * Routes called without a context use the plugin context, and startActivity then adds
     * FLAG_ACTIVITY_NEW_TASK to it.
     */
    private static Context context(Context context) {
        return context != null ? context : LanvaNix.getPluginContext();
    }

    private static void add(List<IRouterCallback> listeners, IRouterCallback listener) {
        // contains uses equals, so a callback registered twice is kept once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    private static void tell(List<IRouterCallback> listeners, Object event) {
        // Each event is serialised once for all listeners, and not at all when nobody listens.
        if (listeners.isEmpty()) {
            return;
        }
        String json = GSON.toJson(event);
        for (IRouterCallback listener : listeners) {
            listener.callback(json);
        }
    }

    /**
     * 宿主对一个会话（convId大于0时按id，否则为与userId的会话）的未读数监听
     */
    private static class ConvUnreadListener {
        private final long mConvId;
        private final String mUserId;
        private final IRouterCallback mCallback;
        /**
         * Starts at 0, so a conversation with no unread messages triggers nothing until its count
         * becomes non-zero.
         */
        private int mLastCount;

        ConvUnreadListener(long convId, String userId, IRouterCallback callback) {
            mConvId = convId;
            mUserId = userId;
            mCallback = callback;
        }

        /**
         * @return conv是监听的会话，未读数与上次不同
         */
        boolean changed(ConvBean conv) {
            // Without a convId the match compares references, so it holds only when
            // getConvByUserId returns the very ConvBean object being checked.
            boolean mine = mConvId > 0 ? conv.convId == mConvId : conv == IM.getInstance().getConvByUserId(mUserId);
            if (!mine || conv.unReadCount == mLastCount) {
                return false;
            }
            // Storing the new count makes the same count seen again return false.
            mLastCount = conv.unReadCount;
            return true;
        }
    }
}
