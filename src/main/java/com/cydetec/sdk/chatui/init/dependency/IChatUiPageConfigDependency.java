/*
 * Host settings that the chat pages read for their appearance and behaviour.
 */
package com.cydetec.sdk.chatui.init.dependency;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 页面配置：主题、开关、空页面、颜色
 */
public interface IChatUiPageConfigDependency {

    /**
     * Theme, light flag and status bar colour are requested per activity class, so each page can
     * look different.
     */
    int getActivityThemeResId(Class activityClass);

    boolean getPageSwitchConfig(String key, boolean defaultValue);

    View getNoDataView(Context context, ViewGroup parent, boolean attachToParent, int source);

    /**
     * @return 颜色资源id
     */
    int getMainColor();

    boolean isLightTheme(Class activityClass);

    /**
     * @return 颜色资源id
     */
    int getStatusBarColor(Class activityClass);
}
