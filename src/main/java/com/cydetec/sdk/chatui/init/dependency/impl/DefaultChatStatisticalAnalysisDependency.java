package com.cydetec.sdk.chatui.init.dependency.impl;

import android.util.Log;

import com.cydetec.sdk.chatui.init.dependency.IChatStatisticalAnalysisDependency;

import java.util.HashMap;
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

    @Override
    public void onSecondConfirmFakeMsgCardSendBtnClickEvent(String convId, String port, String issue) {
        Map<String, String> properties = new HashMap<>();
        properties.put("conv_id", convId);
        properties.put("port", port);
        properties.put("issue", issue);
        onEvent("im_second_confirm_send_click", properties);
    }

    @Override
    public void onVoiceTransmitFailedEvent(int convType, long convId, String reason) {
        Map<String, String> properties = new HashMap<>();
        properties.put("conv_type", String.valueOf(convType));
        properties.put("conv_id", String.valueOf(convId));
        properties.put("reason", reason);
        onEvent("im_voice_transmit_failed", properties);
    }

    @Override
    public void onTransmitVoiceTimeConsumingEvent(int convType, long convId, String url, int size, int duration, String stage) {
        Map<String, String> properties = new HashMap<>();
        properties.put("conv_type", String.valueOf(convType));
        properties.put("conv_id", String.valueOf(convId));
        properties.put("url", url);
        properties.put("size", String.valueOf(size));
        properties.put("duration", String.valueOf(duration));
        properties.put("stage", stage);
        onEvent("im_voice_transmit_time", properties);
    }

    @Override
    public void onTextMsgTelClickEvent(int convType, long convId, int msgType, long msgId, String sendUcid) {
        Map<String, String> properties = new HashMap<>();
        properties.put("conv_type", String.valueOf(convType));
        properties.put("conv_id", String.valueOf(convId));
        properties.put("msg_type", String.valueOf(msgType));
        properties.put("msg_id", String.valueOf(msgId));
        properties.put("send_ucid", sendUcid);
        onEvent("im_text_tel_click", properties);
    }
}
