package com.cydetec.sdk.analytics.internal.util;

import com.cydetec.sdk.analytics.internal.storage.bean.AnalyticsEventBean;

/**
 * Stand-in for the maker's analytics SDK (not here): creates the bean of an event that the app
 * reports itself.
 */
public class StorageUtils {

    public static AnalyticsEventBean newAnalyticsEventBeanForExternalEvent() {
        return new AnalyticsEventBean();
    }
}
