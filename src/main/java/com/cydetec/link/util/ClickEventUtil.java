/*
 * Reports clicks in the chat UI to AnalyticsSdk. Each public helper builds a string map holding
 * the user name under "en_name" and, for message-related events, the message's local id under
 * "msg_local_id". It then passes that map with its fixed event id to onEvent.
 */
package com.cydetec.link.util;

import com.cydetec.sdk.analytics.AnalyticsSdk;

import java.util.HashMap;
import java.util.Map;

public class ClickEventUtil {
    // 公众号点击
    public final static String EVT_OFFICIAL_ACCOUNT_CLICK = "10867";
    // 图片详情点击
    public final static String EVT_IMAGE_CLICK = "10868";
    // 保存图片点击
    public final static String EVT_IMAGE_SAVE = "10869";
    // 图片拼乐点击
    public final static String EVT_IMAGE_PINLE = "10870";
    // 公众号卡片点击
    public final static String EVT_ACCOUNT_PUBLIC_CARD_CLICK = "10871";

    /**
     * 公众号点击
     */
    public static void onOfficialAccountClickEvent(String userName) {
        Map<String, String> map = new HashMap<>();
        map.put("en_name", userName);
        onEvent(EVT_OFFICIAL_ACCOUNT_CLICK, map);
    }

    /**
     * 公众消息主体卡片点击
     */
    public static void onAccountPublicCardClickEvent(String userName, long localId) {
        Map<String, String> map = new HashMap<>();
        map.put("en_name", userName);
        // The long id is concatenated into its decimal string because the map holds only strings,
        // so 42 becomes "42".
        map.put("msg_local_id", localId + "");
        onEvent(EVT_ACCOUNT_PUBLIC_CARD_CLICK, map);
    }

    /**
     * 图片详细页面点击
     */
    public static void onImageClickEvent(String userName, long localId) {
        Map<String, String> map = new HashMap<>();
        map.put("en_name", userName);
        map.put("msg_local_id", localId + "");
        onEvent(EVT_IMAGE_CLICK, map);
    }

    /**
     * 保存图片
     */
    public static void onImageSaveEvent(String userName, long localId) {
        Map<String, String> map = new HashMap<>();
        map.put("en_name", userName);
        map.put("msg_local_id", localId + "");
        onEvent(EVT_IMAGE_SAVE, map);
    }

    /**
     * 图片拼乐
     */
    public static void onImagePinLeEvent(String userName, long localId) {
        Map<String, String> map = new HashMap<>();
        map.put("en_name", userName);
        map.put("msg_local_id", localId + "");
        onEvent(EVT_IMAGE_PINLE, map);
    }

    /**
     * 数据上传
     * @param eventId
     * @param map
     */
    public static void onEvent(String eventId, Map<String, String> map) {
        // This is the only call into the SDK. Every helper above ends here, and callers can also
        // pass their own event id and map directly.
        AnalyticsSdk.recordEvent(eventId, map);
    }

}
