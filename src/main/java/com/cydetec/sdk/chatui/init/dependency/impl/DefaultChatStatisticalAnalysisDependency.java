/*
 * Default analytics. Each typed event method collects its arguments into a String map, attaches a
 * fixed event id or one the caller supplied, and calls the two-argument onEvent, which only writes
 * an info log. A host can override that single method to send every event to its own tracker while
 * keeping this mapping. Maps come from properties, which pairs names with stringified values, or
 * from msgProperties, which adds message and conversation ids. buildBundleInfo is a separate
 * helper that adds the package name and version to a map the caller owns.
 */
package com.cydetec.sdk.chatui.init.dependency.impl;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.cydetec.sdk.chatui.conv.bean.CardModelNine;
import com.cydetec.sdk.chatui.init.ContextHolder;
import com.cydetec.sdk.chatui.init.dependency.IChatStatisticalAnalysisDependency;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.db.table.Msg;

import java.util.HashMap;
import java.util.Map;

/**
 * 埋点的默认实现：各埋点组装参数后交给onEvent，默认的onEvent只打日志
 */
public class DefaultChatStatisticalAnalysisDependency implements IChatStatisticalAnalysisDependency {
    /**
     * Log tag used both for the event log and for the package info error.
     */
    private static final String TAG = "ChatStatistical";

    @Override
    public void onEvent(String productId, String eventId, Map<String, String> properties) {
        // The product id is dropped, so both overloads end in the same log line.
        onEvent(eventId, properties);
    }

    @Override
    public void onEvent(String eventId, Map<String, String> properties) {
        // The map's toString is logged, so null values appear as null.
        Log.i(TAG, "event " + eventId + " " + properties);
    }

    /**
     * 埋点的公共参数：所在应用的包名和版本号，加入map
     */
    public static void buildBundleInfo(Map<String, String> map) {
        // Uses the plugin Context from ContextHolder rather than any caller Context, so the
        // package read is the one that Context reports.
        Context context = ContextHolder.appContext();
        map.put("bundle_id", context.getPackageName());
        try {
            // If the package is not found, only the error is logged: bundle_id is still set, and
            // bundle_version is left out of the map. A null versionName is stored as null.
            map.put("bundle_version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "no package info", e);
        }
    }

    /**
     * 埋点参数：依次为名称和值，值转为字符串，null仍为null
     */
    private static Map<String, String> properties(Object... namesAndValues) {
        Map<String, String> properties = new HashMap<>();
        // Arguments must come in name, value pairs, with the names as Strings. For example,
        // properties("conv_type", 1, "conv_id", 42L) gives conv_type "1" and conv_id "42", and no
        // arguments give an empty map. A later duplicate name overwrites the earlier value.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            Object value = namesAndValues[i + 1];
            // HashMap accepts null values, so a null argument stays null instead of becoming the
            // text null.
            properties.put((String) namesAndValues[i], value == null ? null : String.valueOf(value));
        }
        return properties;
    }

    /**
     * 消息相关的埋点共有的参数：会话和消息，会话为空时不带会话
     */
    private static Map<String, String> msgProperties(ConvBean convBean, Msg msg) {
        // msg must be non-null; msg_type and msg_id are always present.
        Map<String, String> properties = properties("msg_type", msg.getMsgType(), "msg_id", msg.getMsgId());
        // For example, a null convBean gives only msg_type and msg_id, while a conversation also
        // adds conv_type and conv_id as strings.
        if (convBean != null) {
            properties.put("conv_type", String.valueOf(convBean.convType));
            properties.put("conv_id", String.valueOf(convBean.convId));
        }
        return properties;
    }

    @Override
    public void onRelayMsgGroupExpandClickEvent(ConvBean convBean, Msg msg, String groupName, boolean expanded) {
        // Starts from the shared message map and adds this event's own keys. A key with the same
        // name as a shared one would replace it.
        Map<String, String> properties = msgProperties(convBean, msg);
        properties.put("group_name", groupName);
        properties.put("expanded", String.valueOf(expanded));
        onEvent("im_relay_group_expand_click", properties);
    }

    @Override
    public void onRelayMsgSearchBarClickEvent(ConvBean convBean, Msg msg) {
        onEvent("im_relay_search_bar_click", msgProperties(convBean, msg));
    }

    @Override
    public void onRelayMsgMutiSelectionButtonClick(ConvBean convBean, Msg msg) {
        onEvent("im_relay_multi_selection_click", msgProperties(convBean, msg));
    }

    @Override
    public void onRelayMsgConfirmButtonClickEvent(ConvBean convBean, Msg msg, int selectedCount) {
        Map<String, String> properties = msgProperties(convBean, msg);
        properties.put("selected_count", String.valueOf(selectedCount));
        onEvent("im_relay_confirm_click", properties);
    }

    @Override
    public void onRelayMsgErrorUploadEvent(ConvBean convBean, Msg msg, String error) {
        Map<String, String> properties = msgProperties(convBean, msg);
        properties.put("error", error);
        onEvent("im_relay_error", properties);
    }

    @Override
    public void onRelayMsgCheckBoxClickEvent(ConvBean convBean, Msg msg, String targetId, boolean selected) {
        Map<String, String> properties = msgProperties(convBean, msg);
        properties.put("target_id", targetId);
        properties.put("selected", String.valueOf(selected));
        onEvent("im_relay_checkbox_click", properties);
    }

    @Override
    public void onRelayMsgDailogButtonClickEvent(ConvBean convBean, Msg msg, String buttonText, String shareTargets, String addMsg) {
        Map<String, String> properties = msgProperties(convBean, msg);
        properties.put("button_text", buttonText);
        properties.put("share_targets", shareTargets);
        properties.put("add_msg", addMsg);
        onEvent("im_relay_dialog_button_click", properties);
    }

    @Override
    public void onSecondConfirmFakeMsgCardSendBtnClickEvent(String convId, String port, String issue) {
        // Every value here is already a String, so properties only pairs them up.
        onEvent("im_second_confirm_send_click", properties("conv_id", convId, "port", port, "issue", issue));
    }

    @Override
    public void onVoiceTransmitFailedEvent(int convType, long convId, String reason) {
        // Numeric arguments become decimal strings; for example, convId 1001 becomes "1001".
        onEvent("im_voice_transmit_failed", properties("conv_type", convType, "conv_id", convId, "reason", reason));
    }

    @Override
    public void onTransmitVoiceTimeConsumingEvent(int convType, long convId, String url, int size, int duration, String stage) {
        onEvent("im_voice_transmit_time", properties("conv_type", convType, "conv_id", convId, "url", url,
                "size", size, "duration", duration, "stage", stage));
    }

    @Override
    public void onTextMsgTelClickEvent(int convType, long convId, int msgType, long msgId, String sendUcid) {
        // The sender id is stored as send_ucid. msg_type and msg_id are written the same way
        // msgProperties writes them, but without a Msg object.
        onEvent("im_text_tel_click", properties("conv_type", convType, "conv_id", convId, "msg_type", msgType,
                "msg_id", msgId, "send_ucid", sendUcid));
    }

    @Override
    public void onIMCardButtonClickEvent(Msg msg, ConvBean convBean, String text, String action) {
        Map<String, String> properties = msgProperties(convBean, msg);
        properties.put("button_text", text);
        properties.put("action", action);
        onEvent("im_card_button_click", properties);
    }

    @Override
    public void onMsgCollapsedItemClickEvent(Msg msg, ConvBean convBean, String collapseText) {
        Map<String, String> properties = msgProperties(convBean, msg);
        properties.put("collapse_text", collapseText);
        onEvent("im_msg_collapsed_item_click", properties);
    }

    @Override
    public void onCardEightExternalLabelClickEvent(long convId, long msgId, String businessId) {
        onEvent("im_card_external_label_click", properties("conv_id", convId, "msg_id", msgId, "business_id", businessId));
    }

    /**
     * 事件id由卡片给出
     */
    @Override
    public void onUniversalCardNineListItemCLickEvent(String eventId, int position, CardModelNine.Item item, long convId, long msgId) {
        // Builds the map by hand instead of through msgProperties and reads item directly, so item
        // must be non-null. eventId is passed on as given.
        Map<String, String> properties = new HashMap<>();
        properties.put("position", String.valueOf(position));
        properties.put("msg_payload", item.msg_payload);
        properties.put("action", item.action);
        properties.put("conv_id", String.valueOf(convId));
        properties.put("msg_id", String.valueOf(msgId));
        onEvent(eventId, properties);
    }

    /**
     * 事件id由卡片给出，没有时用默认的点击事件
     */
    @Override
    public void onSmartAssistantNoticeItemClickEvent(String eventId, int position, String id, String payload, long msgId,
                                                     String questionType, int msgType, String msgTrack, int viewType,
                                                     String businessId) {
        Map<String, String> properties = new HashMap<>();
        properties.put("position", String.valueOf(position));
        properties.put("answer_id", id);
        properties.put("payload", payload);
        properties.put("msg_id", String.valueOf(msgId));
        properties.put("question_type", questionType);
        properties.put("msg_type", String.valueOf(msgType));
        properties.put("msg_track", msgTrack);
        properties.put("view_type", String.valueOf(viewType));
        properties.put("business_id", businessId);
        // Only a null eventId is replaced by the default id; any other value is used as given.
        onEvent(eventId == null ? "im_smart_assistant_item_click" : eventId, properties);
    }

    @Override
    public void onChatTopBarClickEvent(long convId, int jumpType, String businessId, String scheme, String desc) {
        // All five arguments go into the map, and null Strings stay null.
        onEvent("im_chat_topbar_click", properties("conv_id", convId, "jump_type", jumpType, "business_id", businessId,
                "scheme", scheme, "desc", desc));
    }

    /**
     * 事件id由卡片给出，没有时用默认的发送事件
     */
    @Override
    public void onSmartAssistantNoticeSendEvent(String sendEventId, int position, String id, String payload, String question,
                                                long msgId, String answerType, int msgType, String msgTrack, int viewType,
                                                String businessId) {
        // Uses the same keys as the item click plus question, with answer_type in place of
        // question_type.
        Map<String, String> properties = new HashMap<>();
        properties.put("position", String.valueOf(position));
        properties.put("answer_id", id);
        properties.put("payload", payload);
        properties.put("question", question);
        properties.put("msg_id", String.valueOf(msgId));
        properties.put("answer_type", answerType);
        properties.put("msg_type", String.valueOf(msgType));
        properties.put("msg_track", msgTrack);
        properties.put("view_type", String.valueOf(viewType));
        properties.put("business_id", businessId);
        // Applies the same null fallback as the item click, with its own default send event id.
        onEvent(sendEventId == null ? "im_smart_assistant_send" : sendEventId, properties);
    }

    /**
     * 消息设置页的一项被点击或切换，old和new为切换前后的值
     */
    @Override
    public void onMsgOptionPageItemClick(String item, String oldValue, String newValue) {
        onEvent("im_msg_option_item_click", properties("item", item, "old_value", oldValue, "new_value", newValue));
    }

    @Override
    public void onStrongeRemindExposure() {
        // properties() with no arguments gives an empty map, so the event carries no parameters.
        onEvent("im_stronge_remind_exposure", properties());
    }

    @Override
    public void onStrongeRemindClick(String button) {
        onEvent("im_stronge_remind_click", properties("button", button));
    }

    @Override
    public void onClearUnreadAllNotifyConvDialogConfirmClickEvent() {
        onEvent("im_clear_all_notify_confirm_click", properties());
    }

    @Override
    public void onMsgItemClickEvent(Msg msg, ConvBean convBean) {
        // Reads convBean and msg directly, unlike msgProperties, so both must be non-null here.
        onEvent("im_msg_item_click", properties("conv_id", convBean.convId, "conv_type", convBean.convType,
                "msg_type", msg.getMsgType(), "msg_id", msg.getMsgId()));
    }
}
