/*
 * Keeps per-user message options (vibration, sound, auto reply switch, time and content, and font
 * scale) in an SPManager store named after the current user id. getInstance caches one instance
 * only once a user id is available; before that it hands out an uncached instance with no store,
 * whose getters return built-in defaults and whose setters do nothing. clear drops the cached
 * instance so the next getInstance binds to the user id current at that time.
 */
package com.cydetec.sdk.chatui.component.option;

import android.content.Context;
import android.text.TextUtils;

import com.cydetec.link.util.SPManager;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;

public class MsgOptionsConfigSP {

    private final static String TAG = "MsgOptionsConfigSP";

    private static MsgOptionsConfigSP _INSTANCE = null;

    private SPManager mPersonalConfigSPM;

    /**
     * With an empty user id the store stays null, which every getter and setter below checks
     * first.
     */
    private MsgOptionsConfigSP() {
        String userId = ConvUiHelper.getMyUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        //已经区分了用户，不需要再增加userId的区分
        mPersonalConfigSPM = SPManager.getInstance("personal_info_" + userId);
    }

    /**
     * An instance without a store is returned but not cached, so each later call tries again to
     * read the user id until one is available.
     */
    public static MsgOptionsConfigSP getInstance() {
        if (_INSTANCE == null) {
            synchronized (MsgOptionsConfigSP.class) {
                if (_INSTANCE == null) {
                    MsgOptionsConfigSP instance = new MsgOptionsConfigSP();
                    if (instance.getPersonalConfigSPM() == null) {
                        return instance;
                    } else {
                        _INSTANCE = instance;
                    }
                }
            }
        }
        return _INSTANCE;
    }

    /**
     * Until this is called, the cached instance keeps reading and writing the store of the user id
     * it was built with.
     */
    public static void clear() {
        _INSTANCE = null;
    }

    public SPManager getPersonalConfigSPM() {
        return mPersonalConfigSPM;
    }

    public interface IMsgOptionsConfigKey {
        //震动
        String vibrateSwitcher = "vibrateSwitcher";
        //声音
        String soundSwitcher = "soundSwitcher";
        //自动回复
        String autoReplySwitcher = "autoReplySwitcher";
        //自动回复时间
        String autoReplyTime = "autoReplyTime";
        //自动回复内容的缓存
        String autoReplyContent = "autoReplyContent";
        //字体缩放比
        String KEY_FONT_SCALE = "font_scale";
    }


    public boolean getVibrateSwitcher() {
        if (mPersonalConfigSPM == null) {
            return true;
        }
        return mPersonalConfigSPM.getBoolean(IMsgOptionsConfigKey.vibrateSwitcher, true);
    }

    public void setVibrateSwitcher(boolean enable) {
        if (mPersonalConfigSPM == null) {
            return;
        }
        mPersonalConfigSPM.save(IMsgOptionsConfigKey.vibrateSwitcher, enable);
    }

    public boolean getSoundSwitcher() {
        if (mPersonalConfigSPM == null) {
            return true;
        }
        return mPersonalConfigSPM.getBoolean(IMsgOptionsConfigKey.soundSwitcher, true);
    }

    public void setSoundSwitcher(boolean enable) {
        if (mPersonalConfigSPM == null) {
            return;
        }
        mPersonalConfigSPM.save(IMsgOptionsConfigKey.soundSwitcher, enable);
    }

    /**
     * Without a store this returns false, while a store that lacks the key returns true.
     */
    public boolean getAutoReplySwitcher() {
        if (mPersonalConfigSPM == null) {
            return false;
        }
        return mPersonalConfigSPM.getBoolean(IMsgOptionsConfigKey.autoReplySwitcher, true);
    }

    public void setAutoReplySwitcher(boolean enable) {
        if (mPersonalConfigSPM == null) {
            return;
        }
        mPersonalConfigSPM.save(IMsgOptionsConfigKey.autoReplySwitcher, enable);
    }

    /**
     * The value 2 is returned both when there is no store and when the store has no saved time.
     */
    public int getAutoReplyTime() {
        if (mPersonalConfigSPM == null) {
            return 2;
        }
        return mPersonalConfigSPM.getInt(IMsgOptionsConfigKey.autoReplyTime, 2);
    }

    public void setAutoReplyTime(int time) {
        if (mPersonalConfigSPM == null) {
            return;
        }
        mPersonalConfigSPM.save(IMsgOptionsConfigKey.autoReplyTime, time);
    }

    /**
     * Falls back to the default reply text resource both without a store and when no content is
     * saved, so some text is always returned.
     */
    public String getAutoReplyContent(Context context) {
        if (mPersonalConfigSPM == null) {
            return context.getResources().getString(R.string.chatui_chat_reply_content_default);
        }
        return mPersonalConfigSPM.getString(IMsgOptionsConfigKey.autoReplyContent, context.getResources().getString(R.string.chatui_chat_reply_content_default));
    }

    public void setAutoReplyContent(String autoReplyContent) {
        if (mPersonalConfigSPM == null) {
            return;
        }
        mPersonalConfigSPM.save(IMsgOptionsConfigKey.autoReplyContent, autoReplyContent);
    }

    /**
     * A read of 0 is returned as 1, so callers never get a zero scale: a saved 1.2 comes back as
     * 1.2, while a 0 read or a missing store gives 1.
     */
    public float getFontScale() {
        if (mPersonalConfigSPM == null) {
            return 1;
        }
        float value = mPersonalConfigSPM.getFloat(IMsgOptionsConfigKey.KEY_FONT_SCALE);
        return value == 0 ? 1 : value;
    }

    public void setFontScale(float fontScale) {
        if (mPersonalConfigSPM == null) {
            return;
        }
        mPersonalConfigSPM.save(IMsgOptionsConfigKey.KEY_FONT_SCALE, fontScale);
    }
}
