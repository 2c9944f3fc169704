package com.cydetec.common.utils;

import android.content.pm.ApplicationInfo;

import com.ke.lanvanix.LanvaNix;

/**
 * Stand-in for the maker's common SDK (com.cydetec.common, not here): the dependency the host
 * would set up. Whether this is a debug build is the application's debuggable flag, which the
 * build type sets.
 */
public class CommonSdk {

    private static final Dependency DEPENDENCY = new Dependency();

    public static Dependency getDependency() {
        return DEPENDENCY;
    }

    public static class Dependency {
        public boolean isDebug() {
            return (LanvaNix.getPluginContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
    }
}
