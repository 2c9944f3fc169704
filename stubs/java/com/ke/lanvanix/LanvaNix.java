package com.ke.lanvanix;

import android.app.ActivityThread;
import android.content.Context;

/**
 * Stand-in for the plugin framework's entry (the host program, not here). With no host loading
 * the plugin, the host's context, the plugin's context and any named plugin's context are all
 * this application's.
 */
public class LanvaNix {

    public static Context getHostContext() {
        return ActivityThread.currentApplication();
    }

    public static Context getPluginContext() {
        return ActivityThread.currentApplication();
    }

    public static Context fetchContext(String pluginName) {
        return ActivityThread.currentApplication();
    }
}
