/*
 * Sends chat SDK analytics events to one of two places. Events with a product id are built into an
 * AnalyticsEventBean and stored by the analytics storage manager. Events without one go to
 * ClickEventUtil.
 */
package com.cydetec.link.im.dependency;

import com.cydetec.link.util.ClickEventUtil;
import com.cydetec.sdk.analytics.internal.storage.AnalyticsStorageManager;
import com.cydetec.sdk.analytics.internal.storage.bean.AnalyticsEventBean;
import com.cydetec.sdk.analytics.internal.util.StorageUtils;
import com.cydetec.sdk.chatui.init.dependency.impl.DefaultChatStatisticalAnalysisDependency;

import java.util.Map;

public class ChatStatisticalAnalysisDependencyImpl extends DefaultChatStatisticalAnalysisDependency {

    @Override
    public void onEvent(String productId, String eventId, Map<String, String> properties) {
        sendEvent(productId, eventId, properties);
    }

    @Override
    public void onEvent(String eventId, Map<String, String> properties) {
        ClickEventUtil.onEvent(eventId, properties);
    }

    /**
     * Static, so it can be called without a dependency instance. Each map entry becomes one
     * property of the event data; an empty map stores an event with no properties.
     */
    public static void sendEvent(String mProductId, String mEventId, Map<String, String> mProperties) {
        AnalyticsEventBean analyticsEventBean = StorageUtils.newAnalyticsEventBeanForExternalEvent();
        analyticsEventBean.mEventId = mEventId;
        analyticsEventBean.mProductId = mProductId;
        for (Map.Entry<String, String> ent : mProperties.entrySet()) {
            analyticsEventBean.mEventData.addProperty(ent.getKey(), ent.getValue());
        }
        AnalyticsStorageManager.getInstance().insertEvent(analyticsEventBean);
    }
}
