/*
 * Defines URI string constants grouped by module (main, login, IM), most of them under a
 * "module/method" path prefix. Because interface fields are implicitly public static final and
 * these are constant expressions, callers get the values inlined at compile time.
 */
package com.cydetec.link.bus;

public interface MethodRouterUri {
    String SCHEME_URL = "lianjiaatom://";

    class Main {
        /**
         * Spells the scheme out as a literal instead of building on SCHEME_URL, but the result
         * starts with the same text, giving main/method as the path prefix.
         */
        private static final String URL_PREFIX = "lianjiaatom://main/method";

        public final static String HAS_HOUSE_TAB = URL_PREFIX + "/hasHouseTab";
        /**
         * 获取客户端信息
         * */
        public final static String GET_CLIENT_INFO = URL_PREFIX + "/getClientInfo";

        /**
         * Built on SCHEME_URL directly, so these two routes sit under customer/handler, outside
         * the main/method prefix.
         */
        public static final String CUSTOMER_HANDLER_IM_CHAT = SCHEME_URL + "customer/handler/im/chat";

        public static final String CUSTOMER_HANDLER_IM_CHATLIST = SCHEME_URL + "customer/handler/im/chatList";

        public static final String GO_SCHEME_ACTION = URL_PREFIX + "/goSchemeAction";

    }

    class Login {
        private static final String URL_PREFIX = "lianjiaatom://login/method";

        public static final String GET_CITY_CODE = URL_PREFIX + "/getCityCode";
    }

    class IM {
        private static final String URL_PREFIX = SCHEME_URL + "im/method";
        public static final String URL_START_ORGLIST_ACTIVITY = URL_PREFIX + "/startOrgList";
        public static final String URL_START_CONTACT_LIST_ACTIVITY = URL_PREFIX + "/contactList";
        public static final String URL_START_SEARCH_CONTACT_ACTIVITY = URL_PREFIX + "/searchContact";
        public static final String CLEAR_CACHE = URL_PREFIX + "/clearCache";
        public static final String URL_START_CREATE_GROUPCONV_ACTIVITY = URL_PREFIX + "/createGroupConv";
        public static final String URL_START_ACCOUNTCONV_DETAIL_ACTIVITY = URL_PREFIX + "/accountConvDetail";
        public static final String URL_START_GROUP_JOIN_BY_QRCODE_ACTIVITY = URL_PREFIX + "/groupJoinByQrcode";
        /**
         * A complete literal URI, not under the im/method prefix.
         */
        public static final String URL_SCHEME_COLLEAGUE = "lianjiaatom://colleague";
    }
}
