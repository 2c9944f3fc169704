package com.cydetec.sdk.analytics.internal.storage;

import android.util.Log;

import com.cydetec.sdk.analytics.internal.storage.bean.AnalyticsEventBean;

/**
 * Stand-in for the maker's analytics SDK (not here): its event storage, which would upload the
 * events later. Here each inserted event is logged.
 */
public class AnalyticsStorageManager {

    private static final AnalyticsStorageManager INSTANCE = new AnalyticsStorageManager();

    public static AnalyticsStorageManager getInstance() {
        return INSTANCE;
    }

    public void insertEvent(AnalyticsEventBean event) {
        Log.i("AnalyticsStorage", "event " + event.mProductId + "/" + event.mEventId + " " + event.mEventData);
    }
}
