/*
 * Answers the chat pages' configuration queries with neutral values. Theme resource, main color
 * and status bar color are zero, light theme is false, and there is no empty-data view. Every
 * switch key gets back the caller's own default.
 */
package com.cydetec.sdk.chatui.init.dependency.impl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cydetec.sdk.chatui.init.dependency.IChatUiPageConfigDependency;

/**
 * 页面配置的默认实现：不指定主题和颜色，开关取调用方给的默认值，没有空页面
 */
public class DefaultChatUiPageConfigDependency implements IChatUiPageConfigDependency {

    @Override
    public int getActivityThemeResId(Class activityClass) {
        return 0;
    }

    @Override
    public boolean getPageSwitchConfig(String key, boolean defaultValue) {
        // Any key, known or unknown, yields the fallback passed in, so every switch keeps its
        // built-in behaviour.
        return defaultValue;
    }

    @Override
    public View getNoDataView(Context context, ViewGroup parent, boolean attachToParent, int source) {
        return null;
    }

    @Override
    public int getMainColor() {
        return 0;
    }

    @Override
    public boolean isLightTheme(Class activityClass) {
        return false;
    }

    @Override
    public int getStatusBarColor(Class activityClass) {
        return 0;
    }
}
