/*
 * Declares string ids for system accounts, most of them in pairs of an ALLIANCE_-prefixed and an
 * unprefixed value. It also holds an array grouping the IM system ids and a few numeric codes.
 * Every member is an implicitly public static final interface constant.
 */
package com.cydetec.plugin.linkim;

public interface LinkSystemAccount {
    interface FeedType {
        int PIC_CLICK = 6;
    }
    /**********************
     *
     * 系统账号定义
     *
     *****************************/
    String ALLIANCE_RU_SHI_DING_DAN = "ALLIANCE_RUSHI";
    /**
     * Only the nine ids listed in SYSTEM_ACCOUNT belong to it. All ALLIANCE_ ids,
     * NEWH_CUSTOMER_CYDETEC, NEWH_AGENT_STATUS and MEI_RI_YI_TU are outside it.
     */
    String RU_SHI_DING_DAN = "LINK_SURVEY";
    /**
     * The remaining ALLIANCE_ constants follow the same pattern, with the prefixed id placed just
     * above its unprefixed counterpart.
     */
    String ALLIANCE_FANG_YUAN_DONG_TAI = "ALLIANCE_FANGYUAN";
    String FANG_YUAN_DONG_TAI = "LINK_HOUSE_NEWS";
    String ALLIANCE_LOU_PAN_DONG_TAI = "ALLIANCE_BUILD_DYNAMIC";
    String LOU_PAN_DONG_TAI = "NEWH_BUILD_DYNAMIC";
    String ALLIANCE_KE_YUAN_DONG_TAI = "ALLIANCE_KEYUAN";
    String KE_YUAN_DONG_TAI = "CUSTOMER_MESSAGE";
    String ALLIANCE_NEWH_CUSTOMER_CYDETEC = "ALLIANCE_CUSTOMER_CYDETEC";
    String NEWH_CUSTOMER_CYDETEC = "NEWH_CUSTOMER_CYDETEC";
    String ALLIANCE_NEWH_AGENT_STATUS = "ALLIANCE_AGENT_STATUS";
    String NEWH_AGENT_STATUS = "NEWH_AGENT_STATUS";
    /**
     * These three ids use lowercase or mixed-case text, unlike the others, so any equals-based
     * lookup must match that case exactly.
     */
    String YE_ZHU_WEI_TUO = "yezhuweituo";
    String YE_ZHU_DONG_TAI = "yezhudongtai_agent";
    String KE_HU_YUE_KAN = "YueDaiKan";

    String LOU_PAN_ZI_DIAN = "REDS_MESSAGE";
    String LIAN_JIA_SHANG_CHENG = "LMALL_ORDER";

    /**********************
     *
     * IM 系统账号定义
     *
     *****************************/
    String[] SYSTEM_ACCOUNT = {FANG_YUAN_DONG_TAI, KE_YUAN_DONG_TAI, YE_ZHU_DONG_TAI, YE_ZHU_WEI_TUO, KE_HU_YUE_KAN,
            RU_SHI_DING_DAN, LOU_PAN_DONG_TAI, LOU_PAN_ZI_DIAN, LIAN_JIA_SHANG_CHENG};

    /**
     * Its numeric counterpart is OAID_MEI_RI_YI_TU, declared below.
     */
    String MEI_RI_YI_TU = "PROPERTY_GUIDE";

    /**********************
     *
     * OAID定义
     *
     *****************************/
    int OAID_MEI_RI_YI_TU = 10004;
}
