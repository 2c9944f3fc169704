package com.cydetec.sdk.chatui.init.dependency.impl;

import android.util.Log;

import com.cydetec.sdk.chatui.init.dependency.IChatStatisticalAnalysisDependency;

import java.util.Map;

/**
 * 埋点的默认实现：各埋点组装参数后交给onEvent，默认的onEvent只打日志
 */
public class DefaultChatStatisticalAnalysisDependency implements IChatStatisticalAnalysisDependency {
    private static final String TAG = "ChatStatistical";

    @Override
    public void onEvent(String productId, String eventId, Map<String, String> properties) {
        onEvent(eventId, properties);
    }

    @Override
    public void onEvent(String eventId, Map<String, String> properties) {
        Log.i(TAG, "event " + eventId + " " + properties);
    }
}
