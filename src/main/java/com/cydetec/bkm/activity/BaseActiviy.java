/*
 * Base activity for plugin screens. It tints the status bar through SystemBarTintManager unless a
 * subclass reports full screen. It also strips saved fragment state so fragments are not rebuilt
 * from the bundle. setSystemBarColor makes the tint manager on demand if onCreate did not.
 */
package com.cydetec.bkm.activity;

import android.os.Bundle;
import android.view.View;

import com.ke.lanvanix.loader.a.PluginFragmentActivity;
import com.cydetec.bkm.util.SystemBarTintManager;

public class BaseActiviy extends PluginFragmentActivity {
    private static final String FRAGMENTS_TAG = "android:fragments";
    private static final String SUPPORT_FRAGMENTS_TAG = "android:support:fragments";

    private SystemBarTintManager mSystemBarTintManager;

    public <T extends View> T findView(int id) {
        return findViewById(id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isFullScreen()) {
            mSystemBarTintManager = new SystemBarTintManager(this);
            mSystemBarTintManager.setupLightThemeStatusBar(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Removing both keys after super has written them means a recreated activity gets no saved
        // fragments back; the two keys cover the framework and support fragment managers.
        outState.remove(FRAGMENTS_TAG);
        outState.remove(SUPPORT_FRAGMENTS_TAG);
    }

    /**
     * Subclasses return true to skip all status bar tinting.
     */
    protected boolean isFullScreen() {
        return false;
    }

    public void setSystemBarColor(int color) {
        if (!isFullScreen()) {
            if (mSystemBarTintManager == null) {
                mSystemBarTintManager = new SystemBarTintManager(this);
            }
            mSystemBarTintManager.setStatusBarTintColor(color);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
