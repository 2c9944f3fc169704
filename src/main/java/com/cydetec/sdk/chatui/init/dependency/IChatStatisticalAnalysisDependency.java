package com.cydetec.sdk.chatui.init.dependency;

import java.util.Map;

/**
 * 埋点依赖项：SDK的埋点都通过onEvent上报
 */
public interface IChatStatisticalAnalysisDependency {

    void onEvent(String productId, String eventId, Map<String, String> properties);

    void onEvent(String eventId, Map<String, String> properties);
}
