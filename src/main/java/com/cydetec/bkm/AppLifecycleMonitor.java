/*
 * Tracks the app's activities through lifecycle callbacks. Each created activity is held weakly in
 * a shared static list until it is destroyed. The most recently started or resumed activity is
 * kept as the top activity that getTopActivity returns. A counter of started-but-not-stopped
 * activities marks when the app moves from no visible activity to one and back. At each of those
 * moves, if the per-process engine's JS executor and runtime exist, a task is posted to that
 * executor.
 */
package com.cydetec.bkm;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.cydetec.bkm.v8_to_native.BkMEachProcessEngine;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 目前只管理Activity
 */

public class AppLifecycleMonitor implements Application.ActivityLifecycleCallbacks {

    public static boolean firstRun = true;
    public static String firstTitleBarInfo;
    public static ArrayList<WeakReference<Activity>> mActivityListWeek = new ArrayList<WeakReference<Activity>>();
    /**
     * Weak, so a finished activity can still be collected; getTopActivity then yields null.
     */
    private static WeakReference<Activity> mTopActivityWeek;

    /**
     * Counts activities between onActivityStarted and onActivityStopped; 0 means none is visible.
     */
    private int ACT_NUMS = 0;

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        mActivityListWeek.add(new WeakReference<Activity>(activity));
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mTopActivityWeek = new WeakReference<Activity>(activity);
        // Checked before the increment, so only the start that takes the count from 0 to 1 posts
        // the task; the null chain covers an engine not yet built.
        if (ACT_NUMS == 0 && BkMEachProcessEngine.getInstance().jsRichEngine != null
                && BkMEachProcessEngine.getInstance().jsRichEngine.jsExecutor != null
                && BkMEachProcessEngine.getInstance().jsRichEngine.jsExecutor.runtime != null) {
            BkMEachProcessEngine.getInstance().jsRichEngine.jsExecutor.execute(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
        ACT_NUMS++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mTopActivityWeek = new WeakReference<Activity>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        ACT_NUMS--;
        // Decremented first, so this fires when the count drops from 1 to 0, i.e. the last visible
        // activity stops.
        if (ACT_NUMS == 0 && BkMEachProcessEngine.getInstance().jsRichEngine != null
                && BkMEachProcessEngine.getInstance().jsRichEngine.jsExecutor != null
                && BkMEachProcessEngine.getInstance().jsRichEngine.jsExecutor.runtime != null) {
            BkMEachProcessEngine.getInstance().jsRichEngine.jsExecutor.execute(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only the first matching entry is removed; the break is required, since going on with a
        // for-each over an ArrayList after remove throws ConcurrentModificationException.
        for (WeakReference<Activity> activityWeakReference : mActivityListWeek) {
            if (activityWeakReference != null && activity == activityWeakReference.get()) {
                mActivityListWeek.remove(activityWeakReference);
                break;
            }
        }
    }

    /**
     * Null if no activity has started yet or the last one was collected.
     */
    public static Activity getTopActivity() {
        if (mTopActivityWeek != null) {
            return mTopActivityWeek.get();
        }
        return null;
    }


}
