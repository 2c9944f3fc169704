/*
 * Reads a JSON config from the uiconfig preferences file, decodes it into ConfigInfoVo, and checks
 * whether its switchVoList contains given tab or role strings. One lazily created instance owns
 * the preferences helper. hasHouseTab and its wrappers go through a list cached on the first
 * successful read, while checkRole decodes the stored JSON on every call.
 */
package com.cydetec.link.util;

import com.ke.lanvanix.LanvaNix;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.link.bean.ConfigInfoVo;

import java.util.List;

public class UIConfig {

    private static final String TAB_OVERSEAS_CUSTOMER = "OVERSEA_CUSTOMER";

    private static UIConfig mInstance;

    public static final String SP_NAME = "uiconfig";
    /**
     * The config JSON is stored under "com.torneza.im.config.KEY_CONFIG_V2".
     */
    private static final String KEY_CONFIG = "com.torneza.im.config" + ".KEY_CONFIG_V2";

    private SharedPreferencesHelper mSpHelp;

    /**
     * Cached switchVoList. It stays null until a decode yields a non-null list and is then never
     * refreshed, so later writes to the stored config are not seen through this cache.
     */
    private List<String> mHouseInfos;


    private UIConfig() {
        mSpHelp = SharedPreferencesHelper.create(LanvaNix.getHostContext(), SP_NAME);
    }

    public static UIConfig getInstance() {
        if (mInstance == null) {
            synchronized (UIConfig.class) {
                if (mInstance == null) {
                    mInstance = new UIConfig();
                }
            }
        }
        return mInstance;
    }

    public SharedPreferencesHelper getSpHelper() {
        return mSpHelp;
    }

    public ConfigInfoVo getConfigInfoVo() {
        // Null is passed as the default, so an absent key hands null to JsonTools.fromJson.
        String json = mSpHelp.getString(KEY_CONFIG, null);
        return JsonTools.fromJson(json, ConfigInfoVo.class);
    }

    public List<String> getHouseTabInfos() {
        if (mHouseInfos == null) {
            ConfigInfoVo configInfoVo = getConfigInfoVo();
            if (configInfoVo != null && configInfoVo.switchVoList != null) {
                mHouseInfos = configInfoVo.switchVoList;
            }
        }
        return mHouseInfos;
    }

    /**
     * 是否包含指定的tab
     */
    public boolean hasHouseTab(String tab) {
        List<String> infoList = getHouseTabInfos();
        // A missing config or list yields false rather than throwing.
        return infoList != null ? infoList.contains(tab) : false;
    }

    public boolean hasNewHouseHouseTab() {
        return hasHouseTab("NEWHOUSE_HOUSE");
    }

    public boolean hasBuyHouseTab() {
        return hasHouseTab("SECONDHAND_HOUSE");
    }

    public boolean hasRentHouseTab() {
        return hasHouseTab("SECONDHAND_RENT_HOUSE");
    }

    /**
     * 心选跳转入口配置
     */
    private static boolean checkRole(String role) {
        // Reads through the shared instance rather than the cached list, so the result follows the
        // stored JSON as it is now.
        ConfigInfoVo configInfoVo = getInstance().getConfigInfoVo();
        if (configInfoVo != null && configInfoVo.switchVoList != null) {
            return configInfoVo.switchVoList.contains(role);
        }
        return false;
    }

    /**
     * 心选跳转判断
     */
    public boolean isXinxuan() {
        return checkRole("SHELL_CONSULTANT");
    }

    public boolean hasOverseasCustomerTab() {
        return hasHouseTab(TAB_OVERSEAS_CUSTOMER);
    }

}
