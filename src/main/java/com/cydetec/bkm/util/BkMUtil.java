/*
 * Helpers for the rest of the library. One finds the current process name by matching its pid, one
 * combines two debug flags, and one tears down the app by finishing each tracked activity's task
 * before killing the process.
 */
package com.cydetec.bkm.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.cydetec.bkm.AppLifecycleMonitor;
import com.cydetec.bkm.service.BkMService;
import com.cydetec.bkm.service.BkMServiceManager;

import java.lang.ref.WeakReference;

/**
 * Bkm内部用的util,
 * <strong> 不要独立使用 </strong>
 */
public class BkMUtil {

    /**
     * 获取当前进程 name
     */
    public static String getProcessName(Context context) {
        if (context == null) {
            return null;
        }
        // Scans the running processes for the entry whose pid equals this process's pid, and
        // returns null when none matches.
        ActivityManager manager =
                ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }

    public static boolean isDebug() {
        // Debug is on when either the service manager instance or the service class has its flag
        // set; LL and LogUtilM gate all of their output on this.
        return BkMServiceManager.getInstance().isDebug || BkMService.isDebug;
    }

    public static void killProcessAndTask() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Only activities still reachable through their weak references are finished, and
            // cleared entries are skipped. finishAndRemoveTask exists from API 21, hence the
            // version check above.
            for (WeakReference<Activity> weakReference : AppLifecycleMonitor.mActivityListWeek) {
                Activity activity = weakReference.get();
                if (activity != null) {
                    activity.finishAndRemoveTask();
                }
            }
        }

        // Runs on every API level, after any task removal.
        android.os.Process.killProcess(android.os.Process.myPid());

    }
}
