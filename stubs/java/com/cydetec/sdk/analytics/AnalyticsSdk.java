package com.cydetec.sdk.analytics;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the maker's analytics SDK (not here): logs each event with its properties.
 */
public class AnalyticsSdk {

    public static void recordEvent(String eventId, Map<String, String> params) {
        Log.i("AnalyticsSdk", "event " + eventId + " " + params);
    }
}
