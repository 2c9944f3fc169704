/*
 * Colours an activity's status bar. setStatusBarTintColor works on the window taken at
 * construction, while setupLightThemeStatusBar makes the bar white and, from API 23, asks for dark
 * icons on the given activity's decor view.
 */
package com.cydetec.bkm.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏着色
 */
public class SystemBarTintManager {
    private final Window mWindow;

    public SystemBarTintManager(Activity activity) {
        mWindow = activity.getWindow();
    }

    /**
     * 浅色主题的状态栏: 白底, 深色图标
     */
    public void setupLightThemeStatusBar(Activity activity) {
        setStatusBarTintColor(Color.WHITE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            // OR-ing keeps the system-UI flags that are already set.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public void setStatusBarTintColor(int color) {
        // Without this flag the window does not draw the bar background, so the colour set next
        // would not show.
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        mWindow.setStatusBarColor(color);
    }
}
