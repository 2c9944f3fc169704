package com.cydetec.link.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cydetec.link.config.LinkConfig;
import com.cydetec.link.im.dependency.ChatFunctionItemDependencyImpl;
import com.cydetec.link.im.dependency.ChatUiBusinessDependencyImpl;
import com.cydetec.link.im.dependency.ChatUiSdkDependencyImpl;
import com.cydetec.link.net.LinkNetManager;
import com.cydetec.link.util.ConstantUtil;
import com.cydetec.plugin.linkim.event.IMCloseEvent;
import com.cydetec.plugin.linkim.event.IMOpenEvent;
import com.cydetec.plugin.linkim.event.SendMsgEvent;
import com.cydetec.router2.IRouterCallback;
import com.cydetec.router2.annotation.Param;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.component.voip.CallMgr;
import com.cydetec.sdk.chatui.component.option.MsgOptionsConfigSP;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.bean.ConvCreateBean;
import com.cydetec.sdk.im.bean.msg.MsgAttrBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.function.MsgSendWrapper;
import com.cydetec.sdk.im.param.IMParam;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ke.lanvanix.LanvaNix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * IM插件入口，PluginApplication创建时初始化插件
 */
public class IMPluginProxy {

    private static IMPluginProxy sInstance;

    public IMPluginProxy() {
        sInstance = this;
        ChatUiSdk.init(new ChatUiSdkDependencyImpl(), new ChatUiBusinessDependencyImpl(),
                new ChatFunctionItemDependencyImpl());
        CallMgr.getInstance().init(LanvaNix.getPluginContext());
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
        IMOpenEvent event;
        try {
            event = new Gson().fromJson(param, IMOpenEvent.class);
        } catch (JsonSyntaxException e) {
            event = null;
        }
        if (event == null) {
            answer(callback, ConstantUtil.IMEXCEPTION_ERRNO);
            return;
        }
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
        LinkNetManager.getInstance().init(IMManager.getInstance().getContext(),
                new LinkConfig(event.serverEnv, event.linkCustomUri, event.userAgent), event.token);
    }

    /**
     * 退出IM：param为IMCloseEvent的json。按用户保存的消息设置随之换用户
     */
    public static void closeIMRouter(@Param(ConstantUtil.PARAM) String param) {
        IMCloseEvent event = new Gson().fromJson(param, IMCloseEvent.class);
        IMParam current = IMManager.getInstance().getIMParam();
        if (current != null && (event == null || event.ucid == null || event.ucid.equals(current.ucid))) {
            CallMgr.getInstance().logout();
            IMManager.getInstance().logout(null);
            MsgOptionsConfigSP.clear();
        }
    }

    /**
     * 在已有的会话中发送一条消息，srcMap为消息的业务来源；callback可为null
     */
    public static void sendMsg(long convId, int msgType, String msgContent, Map<String, String> srcMap,
                               CallBackListener<Msg> callback) {
        Msg msg = new MsgSendWrapper(ConvUiHelper.getMyUserId()).buildMsg(convId, msgType, msgContent);
        if (srcMap != null) {
            msg.setMsgAttr(new Gson().toJson(new MsgAttrBean(srcMap)));
        }
        IM.getInstance().sendMsg(msg, callback);
    }

    /**
     * 给用户发消息：param为SendMsgEvent的json，每个ucid的单聊（没有时创建）按顺序收到msgs的各条消息，
     * bizSource为消息的业务来源。callback回调{"errno":0}，param有误时-1，创建会话失败-2，发送失败-3
     */
    public static void sendMsgsRouter(@Param(ConstantUtil.PARAM) String param, @Param(ConstantUtil.CALLBACK) IRouterCallback callback) {
        SendMsgEvent event;
        try {
            event = new Gson().fromJson(param, SendMsgEvent.class);
        } catch (JsonSyntaxException e) {
            event = null;
        }
        if (event == null || event.ucids == null || event.msgs == null) {
            answer(callback, ConstantUtil.IMEXCEPTION_ERRNO);
            return;
        }
        final SendMsgsAnswer answer = new SendMsgsAnswer(callback, event.ucids.size());
        final List<Map.Entry<Integer, String>> msgs = new ArrayList<>(event.msgs.entrySet());
        final Map<String, String> bizSource = event.bizSource;
        for (String ucid : event.ucids) {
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
        if (index == msgs.size()) {
            answer.done(ConstantUtil.IMSUCCESS_ERRNO);
            return;
        }
        sendMsg(convId, msgs.get(index).getKey(), msgs.get(index).getValue(), bizSource, new CallBackListener<Msg>() {
            @Override
            public void onResponse(Msg result) {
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
        private int mLeft;

        SendMsgsAnswer(IRouterCallback callback, int users) {
            mCallback = callback;
            mLeft = users;
            if (users == 0) {
                answer(callback, ConstantUtil.IMSUCCESS_ERRNO);
            }
        }

        void done(int errno) {
            if (mLeft > 0 && (errno != ConstantUtil.IMSUCCESS_ERRNO || --mLeft == 0)) {
                mLeft = 0;
                answer(mCallback, errno);
            }
        }
    }

    private static void answer(IRouterCallback callback, int errno) {
        if (callback != null) {
            callback.callback("{\"" + ConstantUtil.ERRNO + "\":" + errno + "}");
        }
    }
}
