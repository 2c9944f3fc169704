package com.cydetec.link.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * IM插件入口，PluginApplication创建时初始化插件
 */
public class IMPluginProxy {

    private static IMPluginProxy sInstance;

    public IMPluginProxy() {
        sInstance = this;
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
}
