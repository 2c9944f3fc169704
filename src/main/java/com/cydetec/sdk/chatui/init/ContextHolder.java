/*
 * Supplies the plugin's Context from LanvaNix, for code that has no caller context, such as
 * reading package info for analytics.
 */
package com.cydetec.sdk.chatui.init;

import android.content.Context;

import com.ke.lanvanix.LanvaNix;

/**
 * 聊天SDK所在插件的应用Context
 */
public class ContextHolder {

    public static Context appContext() {
        return LanvaNix.getPluginContext();
    }
}
