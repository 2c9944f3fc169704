/*
 * Wraps the plugin's SharedPreferences files. Each getInstance call builds a new wrapper over the
 * file of that name, so wrappers of the same name see the same data. The current user id comes
 * from the IM layer; getUserInfo checks the stored profile against it, and getFontScale reads from
 * that user's own file, personal_info_ followed by the id.
 */
package com.cydetec.link.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.link.bean.AgentInfoVo;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.ke.lanvanix.LanvaNix;

/**
 * 插件的SharedPreferences：默认文件存插件配置，按名称的文件存个人配置；当前用户来自IM登录
 */
public class SPManager {

    private static final String DEFAULT_NAME = "link_config";
    private static final String KEY_SHOW_BKM_TIP = "show_bkm_tip";
    private static final String KEY_FONT_SCALE = "font_scale";
    private static final String KEY_USER_INFO = "user_info";

    private final SharedPreferences mSp;

    private SPManager(String name) {
        // Files come from the plugin context, not from a caller's context, so every caller lands
        // in the same files.
        mSp = LanvaNix.getPluginContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SPManager getInstance() {
        return new SPManager(DEFAULT_NAME);
    }

    public static SPManager getInstance(String name) {
        return new SPManager(name);
    }

    /**
     * 未登录时为null
     */
    public String getUserId() {
        return ConvUiHelper.getMyUserId();
    }

    /**
     * 当前登录的经纪人，未登录时为null；宿主保存的资料不是此人的时只有id
     */
    public AgentInfoVo getUserInfo() {
        String userId = getUserId();
        if (userId == null) {
            return null;
        }
        // The stored JSON may belong to an earlier login; only a profile whose id equals the
        // current user id is returned as saved.
        AgentInfoVo info = JsonTools.fromJson(getString(KEY_USER_INFO, null), AgentInfoVo.class);
        if (info != null && userId.equals(info.id)) {
            return info;
        }
        // Otherwise a bare profile carrying only the id is returned, so a logged-in caller never
        // gets null.
        info = new AgentInfoVo();
        info.id = userId;
        return info;
    }

    /**
     * 宿主保存登录经纪人的资料
     */
    public void saveUserInfo(AgentInfoVo info) {
        save(KEY_USER_INFO, JsonTools.toJson(info));
    }

    /**
     * 当前用户在字号设置里选的缩放比，默认1
     */
    public float getFontScale() {
        String userId = getUserId();
        // For user 42 the scale is read from the file personal_info_42; with no login or no saved
        // value the result is 1.
        return userId == null ? 1f : getInstance("personal_info_" + userId).mSp.getFloat(KEY_FONT_SCALE, 1f);
    }

    public boolean getShowBkmTip() {
        return getBoolean(KEY_SHOW_BKM_TIP, true);
    }

    public void saveShowBkmTip(boolean show) {
        save(KEY_SHOW_BKM_TIP, show);
    }

    public void save(String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        mSp.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mSp.getBoolean(key, defValue);
    }

    public void save(String key, int value) {
        mSp.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return mSp.getInt(key, defValue);
    }

    public void save(String key, String value) {
        mSp.edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return mSp.getString(key, defValue);
    }

    public void save(String key, float value) {
        mSp.edit().putFloat(key, value).apply();
    }

    /**
     * 没有保存过时为0
     */
    public float getFloat(String key) {
        // Unlike getFontScale, the default here is 0, not 1.
        return mSp.getFloat(key, 0f);
    }
}
