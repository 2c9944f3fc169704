/*
 * Base for chat SDK pages running as plugin activities. On create it asks the SDK's page-config
 * dependency, keyed by the concrete subclass, for a theme and a status bar colour. It also gives
 * subclasses a CompositeSubscription for their requests.
 */
package com.cydetec.sdk.chatui.base;

import android.os.Bundle;
import android.view.View;

import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.ke.lanvanix.loader.a.PluginFragmentActivity;

import rx.subscriptions.CompositeSubscription;

/**
 * 聊天SDK页面的基类：主题和状态栏颜色取自宿主的页面配置
 */
public class ChatUiBaseActivity extends PluginFragmentActivity {

    protected final String TAG = getClass().getSimpleName();
    /**
     * 页面的请求，由页面在销毁时取消
     */
    protected final CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it is in effect when the window and views
        // are built; 0 keeps the default theme.
        int themeResId = initThemeResId();
        if (themeResId != 0) {
            setTheme(themeResId);
        }
        super.onCreate(savedInstanceState);
        if (!isFullScreen()) {
            // The value is a colour resource id, resolved through getColor; 0 leaves the status
            // bar as it is. Full-screen pages skip this step by overriding isFullScreen.
            int statusBarColor = ChatUiSdk.getChatUiPageConfigDependency().getStatusBarColor(getClass());
            if (statusBarColor != 0) {
                getWindow().setStatusBarColor(getResources().getColor(statusBarColor));
            }
        }
    }

    protected int initThemeResId() {
        return ChatUiSdk.getChatUiPageConfigDependency().getActivityThemeResId(getClass());
    }

    protected boolean isFullScreen() {
        return false;
    }

    public <T extends View> T findView(int id) {
        return findViewById(id);
    }
}
