package com.cydetec.link.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cydetec.link.config.LinkConfig;
import com.cydetec.link.im.dependency.ChatFunctionItemDependencyImpl;
import com.cydetec.link.im.dependency.ChatUiSdkDependencyImpl;
import com.cydetec.link.net.LinkNetManager;
import com.cydetec.link.util.ConstantUtil;
import com.cydetec.plugin.linkim.event.IMCloseEvent;
import com.cydetec.plugin.linkim.event.IMOpenEvent;
import com.cydetec.router2.IRouterCallback;
import com.cydetec.router2.annotation.Param;
import com.cydetec.sdk.chatui.component.option.MsgOptionsConfigSP;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.dependency.impl.DefaultChatUiBusinessDependency;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.param.IMParam;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ke.lanvanix.LanvaNix;

/**
 * IM插件入口，PluginApplication创建时初始化插件
 */
public class IMPluginProxy {

    private static IMPluginProxy sInstance;

    public IMPluginProxy() {
        sInstance = this;
        // ChatUiBusinessDependencyImpl打开的页面（聊天、转发、消息设置、业主服务、图片浏览）还不能编译，
        // 业务依赖项暂用SDK的默认实现
        ChatUiSdk.init(new ChatUiSdkDependencyImpl(), new DefaultChatUiBusinessDependency(),
                new ChatFunctionItemDependencyImpl());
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
            IMManager.getInstance().logout(null);
            MsgOptionsConfigSP.clear();
        }
    }

    private static void answer(IRouterCallback callback, int errno) {
        if (callback != null) {
            callback.callback("{\"" + ConstantUtil.ERRNO + "\":" + errno + "}");
        }
    }
}
