/*
 * Holds only constants: string keys and identifiers, integer error and request codes, and nested
 * interfaces that group related values. The class extends the chat UI's ConstantUtil, so callers
 * reach both sets of constants through this one class.
 */
package com.cydetec.link.util;

/**
 * A constant declared here with the same name as an inherited one hides the inherited value
 * whenever it is referenced through this class.
 */
public class ConstantUtil extends com.cydetec.sdk.chatui.util.ConstantUtil {
    public static final String NEWLINK_PACKAGE_NAME = "com.torneza.newlink";
    public static final String RECEIVER_ACTION_IM_LOGOUT = "com.torneza.im.logout";
    public static final String IM_ROUTER_TYPE = "imRouterType";

    public static final String CONTEXT = "context";
    public static final String KEY_URL = "key_url";
    public static final String KEY_FROM_OUTSIDE = "from_out_side";
    public static final String REDIRECT_URL = "redirectUrl";
    public static final String REDIRECT_SCHEME = "redirectScheme";

    public static final String SRC_ZHUAN_FA = "im_zhuanfa";

    /**
     * Flavor names are kept as plain strings, so any check against them is an exact string
     * comparison.
     */
    public static final String FLAVOR_LINK = "link";
    public static final String FLAVOR_CENTURY21 = "century21";
    public static final String FLAVOR_A_PLUS = "a_plus";

    public static final String FROM = "from";
    /**
     * FROM_IM is an int value, unlike the string-valued origin markers that follow.
     */
    public static final int FROM_IM = 3;

    /**
     * 从房源详情进入im的标识
     */
    public static final String FROM_IM_HOUSE_DETAIL = "im_house_detail";
    public static final String FROM_HOUSE_WAP = "house_wap";
    public static final String HOUSE_ID = "house_id";

    /**
     * The literal is compared as written, so any change to its spelling changes which values
     * match.
     */
    public static final String FROM_IM_RUSHI_ORDER = "im_rushi_orger";

    /**
     * 一级回调
     */
    public static final String PARAM = "param";
    public static final String CALLBACK = "callback";
    /**
     * 二级回调
     */
    public static final String ACTION = "action";
    public static final String METHOD = "method";
    public static final String SHOULD_ALERT = "shouldAlert";

    public static final String SOURCE = "source";
    public static final String SRC_PORT = "port";
    public static final String SRC_MAP = "srcMap";
    public static final String BIZ_SRC = "bizSrc";
    public static final String BIZAPPKEY = "bizAppKey";
    public static final String BIZDATA = "bizData";

    public static final String CONV_TYPE = "convType";
    public static final String CONV_TYPE_LIST = "convTypeList";


    public static final String MSG_LIST = "msgList";

    public static final String MSG_TYPE = "msgType";
    public static final String MSG_PAYLOAD = "msgPayload";


    // receiver
    public static final String ACCOUNTTYPE = "accountType";
    public static final String APPID = "appId";
    public static final String IDENTIFIER = "identifier";

    // result
    public static final String ERRNO = "errno";
    /**
     * Result codes: 0 means success, -1, -2 and -3 mark a general exception, a failure to create a
     * conversation and a failure to send a message, and 42502 marks a forbidden user.
     */
    public static final int IMSUCCESS_ERRNO = 0;
    public static final int IMEXCEPTION_ERRNO = -1;
    public static final int IMEXCEPTION_CREAE_CONV_ERRNO = -2;
    public static final int IMEXCEPTION_SEND_MSG_ERRNO = -3;
    public static final int IMEXCEPTION_USER_FORBIDDEN_ERRNO = 42502;

    // 其他
    public static final String ID = "id";
    public static final String CONV_ID = "convId";
    public static final String INFO = "info";
    public static final String NAME = "name";
    public static final String URL = "url";

    public static final String BUSINESSID = "businessid";
    public static final String USER_ID = "userId";
    public static final String UCID = "ucid";
    public static final String ROOMID = "roomid";
    public static final String IS_MSG_LIST = "isMsgList";
    public static final String IS_CURRENT_CONV = "isCurrentConv";
    public static final String VR_WEBVIEW_IS_DEFAULT_COVER = "vr_webview_is_default_cover";
    public static final String KEY_CONV_BEAN = "conv_bean";
    public static final String KEY_COVER_URL = "cover_url";
    /**
     * Request code used to match the result of the activity it starts, so it must not collide with
     * other request codes handled by the same screen.
     */
    public static final int REQUEST_CODE_ERROR_CORRECTION = 1001;
    public static final String TITLE = "title";
    public static final String ORG_CODE = "orgCode";
    public static final String ORG_NAME = "orgName";
    public static final String KAVLIB_VERSION = "avlib_version";
    public static final String KEY_SHOW_DEFAULT_COVER = "show_default_cover";

    public static final String NEED_SEND = "need_send";

    public static final String QR_CODE_URL = "qrCodeUrl";
    /**
     * 信息动态埋点常量
     */
    public static final String BENABLE = "bEnable";
    public static final String USER_NAME = "userName";
    public static final String PAGE_INDEX = "pageIndex";


    /**
     * Each scheme prefix ends in "://", so a host and path can be appended directly.
     */
    public static interface CHAT_SCHEME {
        public static final String chat_scheme = "chatlink://";
        public static final String call_scheme = "calllink://";
    }

    /**
     * 公寓业主信息推送消息类型
     */
    public static interface OWNER_FEED_TYPE {
        /**
         * Fields in an interface are implicitly public static final, so these behave like the
         * class constants above.
         */
        String price_apply = "price_apply";
        String price_notify = "price_notify";
        String broadcast = "broadcast";
    }

    /**
     * 合作报备条目
     */
    public static interface ENTRUST_TYPE {
        String new_delegation = "new_delegation";
        String to_verify = "to_verify";
        String handled = "handled";
    }

    /**
     * 合作报备条目状态
     */
    public static interface ENTRUST_STATUS {
        String valid = "valid";
        String duplicate = "duplicate";
        String reject = "reject";
        String done = "done";
        String expire = "expire";
    }

    /**
     * 变更验证状态
     */
    public static interface CHANGE_STATUS_ACTION {
        /**
         * reject and duplicate share their literal values with ENTRUST_STATUS, so values from the
         * two groups compare equal as strings.
         */
        String reject = "reject";
        String claim = "claim";
        String recorded = "recorded";
        String duplicate = "duplicate";
    }

    public static interface BuyOrRent {
        /**
         * No value is defined for 0, so an unset int field matches neither BUY nor RENT.
         */
        int BUY = 1;
        int RENT = 2;
    }


    public static interface PHOTO_STR_TYPE {
        String file = "file";
        String url = "url";
    }

    public static interface STAR_PRIVATECUSTOMER_LIST_MODE {
        int CHECK_MODE = 1;
        int DETAIL_MODE = 2;
        int CHECK_IM_MODE = 3;
    }

    public static interface SIMPLE_MESSAGE_ITEM {
        /**
         * These integer type values are compared directly, so each one must stay unique among item
         * types.
         */
        int TYPE_BUILD_DICTIONARY = 50;
        int TYPE_CYDETEC_SHOP = 60;
    }
}
