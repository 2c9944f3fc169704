/*
 * Per-user message settings (auto-reply, vibrate, sound) kept in an SPManager file named after the
 * current user id. getInstance caches a singleton only once a user id exists. Until then it hands
 * out throwaway instances whose setters do nothing and whose getters return defaults.
 */
package com.cydetec.link.im.option;

import android.text.TextUtils;

import com.cydetec.link.util.SPManager;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;

public class MsgOptionsConfigSP {
    private static final String TAG = "MsgOptionsConfigSP";

    /**
     * Storage keys. Renaming one orphans values already saved under the old name.
     */
    public interface IMsgOptionsConfigKey {
        String autoReplySwitcher = "autoReplySwitcher";
        String autoReplyContent = "autoReplyContent";
        String autoReplyTime = "autoReplyTime";
        String vibrateSwitcher = "vibrateSwitcher";
        String soundSwitcher = "soundSwitcher";
    }

    private SPManager mPersonalConfigSPM;

    public SPManager getPersonalConfigSPM() {
        return mPersonalConfigSPM;
    }

    private static volatile MsgOptionsConfigSP _INSTANCE;

    /**
     * Double-checked locking on a volatile field. An instance without a backing file is returned
     * but not cached, so a call after a user id appears builds a real one.
     */
    public static MsgOptionsConfigSP getInstance() {
        if (_INSTANCE == null) {
            synchronized (MsgOptionsConfigSP.class) {
                if (_INSTANCE == null) {
                    MsgOptionsConfigSP mlcs = new MsgOptionsConfigSP();
                    if (mlcs.getPersonalConfigSPM() == null) {
                        return mlcs;
                    }
                    _INSTANCE = mlcs;
                }
            }
        }
        return _INSTANCE;
    }

    /**
     * Drops the cached instance so the next getInstance binds to the then-current user's file.
     */
    public static void clear(){
        _INSTANCE = null;
    }

    private MsgOptionsConfigSP() {
        String myUserId = ConvUiHelper.getMyUserId();
        if (TextUtils.isEmpty(myUserId)) {
            return;
        }
        // Each user id gets its own file, so settings do not carry over between accounts.
        String configFileName = "personal_info_" + myUserId;
        mPersonalConfigSPM = SPManager.getInstance(configFileName);
    }

    public void setVibrateSwitcher(boolean flag){
        if(mPersonalConfigSPM == null){
            return;
        }
        mPersonalConfigSPM.save(IMsgOptionsConfigKey.vibrateSwitcher, flag);
    }

    /**
     * 是否开启震动
     */
    public boolean getVibrateSwitcher(){
        if(mPersonalConfigSPM == null){
            return true; //默认返回true
        }
        return mPersonalConfigSPM.getBoolean(IMsgOptionsConfigKey.vibrateSwitcher, true);
    }

    public void setSoundSwitcher(boolean flag){
        if(mPersonalConfigSPM == null){
            return;
        }
        mPersonalConfigSPM.save(IMsgOptionsConfigKey.soundSwitcher, flag);
    }

    /**
     * 是否开启声音
     */
    public boolean getSoundSwitcher(){
        if(mPersonalConfigSPM == null){
            return true; //默认返回true
        }
        return mPersonalConfigSPM.getBoolean(IMsgOptionsConfigKey.soundSwitcher, true);
    }

    /**
     * Defaults differ: false when no user file exists, but true when the file exists and the key
     * was never saved.
     */
    public boolean getAutoReplySwitcher() {
        if (mPersonalConfigSPM != null) {
            return mPersonalConfigSPM.getBoolean(IMsgOptionsConfigKey.autoReplySwitcher, true);
        }
        return false;
    }

}
