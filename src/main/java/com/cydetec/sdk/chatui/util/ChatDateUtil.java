/*
 * Decides when the chat list shows a time divider, and formats that time in the default time zone,
 * with detail chosen by how far the message is from now.
 */
package com.cydetec.sdk.chatui.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 聊天列表的时间显示
 */
public class ChatDateUtil {

    /**
     * 相邻两条消息间隔超过5分钟时显示时间
     */
    private static final long TIME_GAP = 5 * 60 * 1000;

    public static boolean haveTimeGap(long preMs, long curMs) {
        // The absolute value makes the argument order irrelevant, and a gap of exactly 5 minutes
        // does not count.
        return Math.abs(curMs - preMs) > TIME_GAP;
    }

    /**
     * 今天的消息只显示时分，今年的显示月日时分，更早的显示年月日时分
     */
    public static CharSequence formatChatTime(long timeMs) {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timeMs);
        String pattern;
        // The year has to be compared first because day-of-year repeats every year; otherwise the
        // same date a year ago would show only HH:mm.
        if (now.get(Calendar.YEAR) != time.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd HH:mm";
        } else if (now.get(Calendar.DAY_OF_YEAR) != time.get(Calendar.DAY_OF_YEAR)) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(timeMs));
    }

    public static String formatMarkReadTime(long timeMs) {
        return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(timeMs));
    }
}
