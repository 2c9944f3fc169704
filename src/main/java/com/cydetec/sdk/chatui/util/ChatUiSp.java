/*
 * Wraps a private SharedPreferences file in the plugin context. It holds the camera video policy,
 * JSON for each video message being sent, and the flag for editing saved phrases. getInstance
 * builds a new wrapper on each call over the same named file, so all state lives in the file.
 * Writes use apply, so they reach disk asynchronously.
 */
package com.cydetec.sdk.chatui.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.im.bean.VideoLocalCacheBean;
import com.ke.lanvanix.LanvaNix;

/**
 * 聊天SDK的本地配置
 */
public class ChatUiSp {

    private static final String NAME = "chatui_sp";
    private static final String KEY_VIDEO_POLICY = "video_policy";
    private static final String KEY_VIDEO_LOCAL_CACHE = "video_local_cache_";
    private static final String KEY_ALLOW_EDIT_COMMON_LANGUAGE = "allow_edit_common_language";

    private final SharedPreferences mSp;

    private ChatUiSp() {
        mSp = LanvaNix.getPluginContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static ChatUiSp getInstance() {
        return new ChatUiSp();
    }

    /**
     * @return "enable"时拍照使用SDK自己的相机（可录视频）
     */
    public String getVideoPolicy() {
        return mSp.getString(KEY_VIDEO_POLICY, null);
    }

    /**
     * 发送中的视频消息的本地文件，按会话和本地消息id保存
     */
    public VideoLocalCacheBean getVideoLocalCache(long convId, long localMsgId) {
        // The key is the prefix, convId, an underscore and localMsgId. For conv 12 and local
        // message 34 it is video_local_cache_12_34, and the setter must build it the same way.
        return JsonTools.fromJson(mSp.getString(KEY_VIDEO_LOCAL_CACHE + convId + "_" + localMsgId, null), VideoLocalCacheBean.class);
    }

    public void setVideoLocalCache(long convId, long localMsgId, VideoLocalCacheBean bean) {
        mSp.edit().putString(KEY_VIDEO_LOCAL_CACHE + convId + "_" + localMsgId, JsonTools.toJson(bean)).apply();
    }

    /**
     * 服务端是否允许修改常用语，上次获取常用语列表时保存，默认不允许
     */
    public boolean isAllowEditCommonLanguage() {
        return mSp.getBoolean(KEY_ALLOW_EDIT_COMMON_LANGUAGE, false);
    }

    public void setAllowEditCommonLanguage(boolean allowEdit) {
        mSp.edit().putBoolean(KEY_ALLOW_EDIT_COMMON_LANGUAGE, allowEdit).apply();
    }
}
