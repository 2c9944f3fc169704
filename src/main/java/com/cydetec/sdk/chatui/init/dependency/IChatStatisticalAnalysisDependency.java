package com.cydetec.sdk.chatui.init.dependency;

import java.util.Map;

/**
 * 埋点依赖项：SDK的埋点都通过onEvent上报
 */
public interface IChatStatisticalAnalysisDependency {

    void onEvent(String productId, String eventId, Map<String, String> properties);

    void onEvent(String eventId, Map<String, String> properties);

    void onSecondConfirmFakeMsgCardSendBtnClickEvent(String convId, String port, String issue);

    void onVoiceTransmitFailedEvent(int convType, long convId, String reason);

    void onTransmitVoiceTimeConsumingEvent(int convType, long convId, String url, int size, int duration, String stage);

    void onTextMsgTelClickEvent(int convType, long convId, int msgType, long msgId, String sendUcid);
}
