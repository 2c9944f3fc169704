/*
 * Writes messages at error level under one fixed tag, only while BkMUtil.isDebug() is on. It can
 * also stamp a message with the time elapsed since the previous stamp.
 */
package com.cydetec.bkm.util;

import android.util.Log;

public class LogUtilM {
    private static final String TAG = "hhhh";

    public static boolean openLog() {
        return BkMUtil.isDebug();
    }

//    C  自定义
//    D  调试（debug）
//    I  信息（info）
//    W  警告（warn）
//    E  错误（error）
//    F  致命错误（ fatal ）

    static long oldTime;

    public static void logTime(String s) {
        if (openLog()) {

            long now = System.currentTimeMillis();

            // The first stamped message shows 0. After that, the difference is the milliseconds
            // since the previous logTime call that ran while debug was on, so calls at 1000 and
            // 1250 show 250.
            long cTime = 0;
            if (oldTime != 0) {
                cTime = now - oldTime;
            }
            log(s +"----当前时间:"+ now + ";     差值时间" +
                    cTime);
            // Taken after logging, so the next difference also includes the time this call spent
            // logging.
            oldTime = System.currentTimeMillis();
        }
    }

    public static void log(String s) {

        if (openLog()) {
            Log.e(TAG, s);
        }

    }

}
