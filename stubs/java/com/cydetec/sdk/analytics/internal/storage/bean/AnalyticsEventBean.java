package com.cydetec.sdk.analytics.internal.storage.bean;

import com.google.gson.JsonObject;

/**
 * Stand-in for the maker's analytics SDK (not here): one stored event with its properties.
 */
public class AnalyticsEventBean {
    public String mEventId;
    public String mProductId;
    public JsonObject mEventData = new JsonObject();
}
