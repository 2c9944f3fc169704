/*
 * Debug logging that joins its message parts only when BkMUtil.isDebug() is on, then passes the
 * result to LogUtilM.
 */
package com.cydetec.bkm.util;

/**
 * Debug工具类，在不需要打印log的情况下，不会产生 "+"的操作
 */
public final class LL {

    private static final String TAG = "hhhh";

    private LL() {
    }

    public static void d(String tag, String... msg) {
        if (BkMUtil.isDebug()) {
            if (msg != null) {
                StringBuilder stringBuilder = new StringBuilder();
                for (String s : msg) {
                    stringBuilder.append(s);
                    stringBuilder.append(",");
                }
                // The tag is joined to the parts without a separator, and every part is followed
                // by a comma, so d("IOUtil", "a", "b") logs "IOUtila,b,".
                LogUtilM.log(tag + stringBuilder.toString());
            }
        }
    }
}
