/*
 * Defines string constants for cross-module router URIs, grouped into nested classes per module:
 * IM, IM_RTC, VR, new house, house, customer, platform and other. Each value is built from one
 * shared scheme plus a module segment and a path. Interface fields are implicitly public static
 * final and every value here is a constant expression, so the compiler inlines them into callers.
 * A changed value therefore only takes effect in code recompiled against it.
 */
package com.cydetec.link.bus;

/**
    uri示例:
    前缀统一:lianjiaatom
 */
public interface ModuleUri {
    /**
     * Scheme name without its separator; SCHEME_FULL appends :// and every group below builds on
     * SCHEME_FULL.
     */
    String SCHEME_TAG = "lianjiaatom";
    String SCHEME_FULL = SCHEME_TAG + "://";

    /**
     * Nested classes in an interface are implicitly public and static, so these constants are
     * reached as ModuleUri.IM.NAME without an instance.
     */
    class IM {
        /**
         * Two IM prefixes coexist: URL_PREFIX gives im/... and URL_IM_PREFIX gives ljim/.... Use
         * the one matching the route, since im/x and ljim/x are different strings.
         */
        private static final String URL_PREFIX = SCHEME_FULL + "im";
        private static final String URL_IM_PREFIX = SCHEME_FULL + "ljim";

        public static final String URL_CONVERSATION_LIST_FRAGMENT = URL_PREFIX + "/conversation_list_fragment";

        public static final String URL_CATEGORY_CONVERSATION_LIST_FRAGMENT = URL_PREFIX + "/category_conversation_list_fragment";

        public static final String URL_INIT_IM = URL_PREFIX + "/init_im";

        public static final String URL_IM_ROUTER = URL_PREFIX + "/router";

        /**
         * 跳转到IM的聊天界面
         */
        public static final String URL_GO_TO_CURRENT_IM_CHAT = SCHEME_FULL +"ljim/gotochat";
        /**
         * Spelled out from SCHEME_FULL, yet equal to URL_IM_PREFIX plus /gotochat_v2. The v2 route
         * is a separate string from gotochat, not a variant parameter of it.
         */
        public static final String URL_GO_TO_CURRENT_IM_CHAT_V2 = SCHEME_FULL +"ljim/gotochat_v2";
        public static final String URL_CHAT_DETAIL = URL_PREFIX + "/chat_detail";
        public static final String URL_CHAT_RELAY_LIST = URL_PREFIX + "/chat_relay_list";
        public static final String URL_CHAT_CHOOSE_WORK_MATE = URL_PREFIX + "/choose/workmate/relay";

        public static final String URL_CREATENEWCONV = URL_PREFIX + "/create_new_conv";
        // 是否是系统账号
        public static final String URL_IS_SYSTEM_ACCOUNT = URL_PREFIX + "/is_system_account";
        /**
         * Also on the ljim segment rather than im, although it is declared among im/ routes.
         */
        public static final String URL_IS_GROUP_CONV_QRCODE = SCHEME_FULL + "ljim/is_group_conv_qrcode_url";
        //注册会话更新监听
        public static final String URL_REGISTERCONVLISTENER = URL_PREFIX + "/register_conv_listener";
        /**
         * Register and unregister routes come in pairs with matching suffixes. The conversation,
         * conversation-unread, message-unread, message, user-info, notice and push listeners each
         * have both.
         */
        public static final String URL_UNREGISTERCONVLISTENER = URL_PREFIX + "/unregister_conv_listener";
        public static final String URL_CREATECONV = URL_PREFIX + "/create_conv";
        public static final String URL_REGISTERCONVMSGUNREADLISTENER = URL_PREFIX + "/register_conv_msg_unread_listener";
        public static final String URL_UNREGISTERCONVMSGUNREADLISTENER = URL_PREFIX + "/unregister_conv_msg_unread_listener";
        public static final String URL_CLEARCONVUNREADCOUNT = URL_PREFIX + "/clear_conv_unread_count";
        public static final String URL_SYNCTOTALUNREADCOUNT = URL_PREFIX + "/sync_total_unread_count";
        public static final String URL_REGISTERMSGUNREADLISTENER = URL_PREFIX + "/register_msg_unread_listener";
        public static final String URL_UNREGISTERMSGUNREADLISTENER = URL_PREFIX + "/unregister_msg_unread_listener";

        public static final String URL_REGISTERMSGLISTENER = URL_PREFIX + "/register_msg_listener";
        public static final String URL_UNREGISTERMSGLISTENER = URL_PREFIX + "/unregister_msg_listener";
        public static final String URL_SENDMSGS = URL_PREFIX + "/send_msgs";
        public static final String URL_REGISTERUPDATECONVUSERINFOLISTENER = URL_PREFIX + "/register_update_conv_user_info_listener";
        public static final String URL_UNREGISTERUPDATECONVUSERINFOLISTENER = URL_PREFIX + "/unregister_update_conv_user_info_listener";

        public static final String  URL_SENDMSGDIRECTLY = URL_PREFIX + "/send_msg_directly";
        /**
         * Written as SCHEME_FULL plus im/messagelist, which is the same string that URL_PREFIX
         * plus /messagelist gives.
         */
        public static final String  URL_MESSAGE_LIST_ACTIVITY = SCHEME_FULL+"im/messagelist";

        //记录埋点
        public static final String URL_RECORDEVENT = URL_PREFIX + "/recordEvent";

        //发送音视频通话请求
        public static final String URL_VOICECALL =URL_PREFIX+ "/voicecall";
        //查询当前会话的ID
        public static final String URL_GET_CURRENT_CONV_ID =URL_PREFIX+ "/get_current_conv_id";
        //查询当前的音视频通话状态
        public static final String URL_IS_BUSY_CALL_STATE = URL_PREFIX+ "/is_busy_call_state";
        //关闭IM
        public static final String URL_CLOSE_IM = URL_PREFIX+ "/close_im";
        //用于当前联系人更新的接口
        public static final String URL_INSERTUSERLIST = URL_PREFIX + "/insert_user_list";
        //打开IM
        public static final String URL_OPEN_IM = URL_PREFIX + "/open_im";
        //直接进入单聊会话
        public static final String URL_GOTOCHATBYUSERID = URL_PREFIX+"/go_to_chat_by_userId";
        /**
         * Path segments in this group mix snake_case and camelCase (recordEvent,
         * go_to_chat_by_userId), so each path must be copied exactly as written when adding or
         * matching a route.
         */
        public static final String URL_UPDATE_USER_REMARK_EVENT = URL_PREFIX+"/update_user_remark_event";

        public static final String URL_REGISTER_NOTICELISTENER = URL_PREFIX + "/register_im_notice_listener";
        public static final String URL_UNREGISTER_NOTICELISTENER = URL_PREFIX + "/unregister_im_notice_listener";

        public static final String URL_REGISTER_IMPUSHLISTENER = URL_PREFIX + "/register_im_push_listener";
        public static final String URL_UNREGISTER_IMPUSHLISTENER = URL_PREFIX + "/unregister_im_push_listener";
        public static final String URL_IS_GETUI_ONLINE = URL_PREFIX+ "/is_getui_online";

        //初始化个人服务
        public static final String URL_NEW_PERSONAL_SERVICE = URL_PREFIX + "/new_personal_service";
        //给推送消息聚合插入数据
        public static final String URL_SETIMPUSHINFO = URL_PREFIX +"/set_im_push_info";
        //获取系统账号的IMScheme
        public static final String URL_GET_SYSTEM_ACCOUNT_SCHEME = URL_PREFIX+ "/get_system_account_scheme";

        /**
         * The constant name mixes cases, but its path is the lower-case /gallery.
         */
        public static final String URL_Gallery_IM = URL_PREFIX+ "/gallery";
        public static final String URL_SEARCH_CONVERSATION_FRAGMENT = URL_PREFIX+"/search_conversation_fragment";
        public static final String URL_MSG_OPTION = URL_PREFIX + "/msg_option";
        public static final String URL_CHOOSE_VR_INTENT = URL_PREFIX + "/choose_vr_intent";
        /*
         * 更新IM二级功能区数据
         */
        public static final String URL_UPDATE_FUNCTION_ITEMS = URL_IM_PREFIX+ "/updateFunctionItems";

        /*VR IM*/
        public static final String URL_SETVRSCREENPROMPT = URL_PREFIX + "/set_vr_screen_prompt";
        /*快速定位到未读消息*/
        public static final String URL_FAST_POSITION_UNREAD_CONV = URL_PREFIX + "/fast_position_unread_conv";
    }

    /**
     * Real-time call routes under the im_rtc segment. Paths keep the camelCase method names, and
     * the _v2 and _v3 variants are separate URIs that sit alongside the unversioned ones.
     */
    class IM_RTC{
        private static final String URL_PREFIX = SCHEME_FULL+"im_rtc";
        /**
         * initApp1 and initApp2 are two distinct routes; these strings alone fix no order between
         * them.
         */
        public static final String URL_INITAPP1 = URL_PREFIX + "/initApp1";
        public static final String URL_ONRESUME = URL_PREFIX + "/onResume";
        public static final String URL_JOINROOMWITHIDENTIFIER = URL_PREFIX + "/joinRoomWithIdentifier";
        public static final String URL_ISIDLESTATE = URL_PREFIX + "/isIdleState";
        public static final String URL_ISSPEAKERMODE = URL_PREFIX + "/isSpeakerMode";
        public static final String URL_ENABLESPEAKER = URL_PREFIX + "/enableSpeaker";
        public static final String URL_INITAPP2 = URL_PREFIX + "/initApp2";
        public static final String URL_ONPAUSE = URL_PREFIX + "/onPause";
        public static final String URL_GETMICSTATE = URL_PREFIX + "/getMicState";
        public static final String URL_ONDESTORY = URL_PREFIX + "/onDestory";
        public static final String URL_ENABLEMIC = URL_PREFIX + "/enableMic";
        public static final String URL_CREATEROOMWITHIDENTIFIER = URL_PREFIX + "/createRoomWithIdentifier";
        public static final String URL_QUITROOM = URL_PREFIX + "/quitRoom";
        public static final String URL_MAKEERRORMSG =  URL_PREFIX+"/makeErrorMsg";
        public static final String URL_SETGLOBALCALLBACK =  URL_PREFIX+"/setGlobalCallback";
        public static final String URL_CREATEROOMWITHIDENTIFIER_V2 =  URL_PREFIX+"/createRoomWithIdentifier_v2";
        public static final String URL_JOINROOMWITHIDENTIFIER_V2 =  URL_PREFIX+"/joinRoomWithIdentifier_v2";
        public static final String URL_CREATEROOMWITHIDENTIFIER_V3 =  URL_PREFIX+"/createRoomWithIdentifier_v3";
        public static final String URL_JOINROOMWITHIDENTIFIER_V3 =  URL_PREFIX+"/joinRoomWithIdentifier_v3";
        public static final String URL_SETRTCIMPARAM = URL_PREFIX + "/setRtcIMParam";
    }

    /**
     * 该分组下用于VR通知
     */
    class VR {
        /**
         * This group names its prefix URL_PREFIX_VR, so the webview route resolves to the scheme
         * plus vr/common/webview.
         */
        private static final String URL_PREFIX_VR = SCHEME_FULL + "vr";

        public static final String URL_VR_WEBVIEW = URL_PREFIX_VR + "/common/webview";
    }

    class NewHouse {
        /**
         * Two parallel route sets are kept here, one under the newhouse prefix and one under
         * xinxuan. Both carry the same five paths, for example /wap/share.
         */
        private static final String URL_PREFIX = SCHEME_FULL + "newhouse";
        public static final String IM_HOUSE_DYNAMIC = URL_PREFIX + "/resblock/dynamic";
        public static final String URL_HOUSE_WAP = URL_PREFIX + "/wap/share";
        public static final String URL_CHOOSE_CUSTOMER = URL_PREFIX + "/customer/choose";
        public static final String URL_MSG_CUSTOMER_RECOMMEND = URL_PREFIX + "/message/customer/recommend";
        public static final String URL_MSG_AGENT_DYNAMIC = URL_PREFIX + "/message/agent/dynamic";


        private static final String XINXUAN_URL_PREFIX = SCHEME_FULL + "xinxuan";
        public static final String IM_XINXUAN_HOUSE_DYNAMIC = XINXUAN_URL_PREFIX + "/resblock/dynamic";
        public static final String URL_XINXUAN_HOUSE_WAP = XINXUAN_URL_PREFIX + "/wap/share";
        public static final String URL_XINXUAN_CHOOSE_CUSTOMER = XINXUAN_URL_PREFIX + "/customer/choose";
        /**
         * Written out in full, yet equal to XINXUAN_URL_PREFIX plus /message/customer/recommend,
         * matching its newhouse twin.
         */
        public static final String URL_XINXUAN_MSG_CUSTOMER_RECOMMEND = SCHEME_FULL + "xinxuan/message/customer/recommend";
        public static final String URL_XINXUAN_MSG_AGENT_DYNAMIC = XINXUAN_URL_PREFIX + "/message/agent/dynamic";
    }

    class House {
        private static final String URL_PREFIX = SCHEME_FULL + "house";
        /**
         * The ershou prefix inserts ershou/ before house, so ErShou.URL_HOUSE_DETAIL becomes the
         * scheme plus ershou/house/detail.
         */
        private static final String URL_PREFIX_ER_SHOU = SCHEME_FULL + "ershou/house";
        public static final String URL_HOUSE_DETAIL = URL_PREFIX + "/detail";
        /**
         * Not the same string as ErShou.URL_HOUSE_DETAIL: this one ends in ershou/housedetail with
         * no slash, the other in ershou/house/detail.
         */
        public static final String URL_HOUSE_DETAIL_ERSHOU = SCHEME_FULL + "ershou/housedetail";
        public static final String URL_HOUSE_FEED = URL_PREFIX + "/feed";
        public static final String URL_HOUSE_SELECT = URL_PREFIX + "/select";

        /**
         * Holds both house prefixes in one array, the plain house prefix first and then
         * ershou/house.
         */
        public static final String PREFIXS[] = { URL_PREFIX, URL_PREFIX_ER_SHOU };

        /**
         * Fields of a nested interface are implicitly public static final, and this interface can
         * read the enclosing class's private URL_PREFIX_ER_SHOU.
         */
        public interface ErShou {
            String URL_HOUSE_DETAIL = URL_PREFIX_ER_SHOU + "/detail";
        }
    }

    class Customer {
        private static final String URL_PREFIX = SCHEME_FULL + "customer";
        public static final String URL_BOOKSHOW_POOL = URL_PREFIX + "/bookshowPool";
        public static final String URL_CUSTOMER_FEED = URL_PREFIX + "/feed";
        public static final String URL_CUSTOMER_SELECT_LIST = URL_PREFIX + "/selectList";

        /**
         * Its own URL_PREFIX hides Customer.URL_PREFIX inside this class, so the schedule route
         * lands under ershou/customer rather than customer. This is a non-static inner class, and
         * before Java 16 such a class may only declare static fields that are compile-time
         * constants. Any new static member here must stay a constant expression.
         */
        public class ErShou {
            private static final String URL_PREFIX = SCHEME_FULL + "ershou/customer";
            public static final String URL_CUSTOMER_ACCOMPANY_SCHEDULE = URL_PREFIX + "/accompany/schedule";
        }
    }

    class Platform {
        private static final String URL_PREFIX = SCHEME_FULL + "platform";

        /**
         * Appended straight to the scheme, outside the platform prefix, so this route does not
         * start with the prefix listed in PREFIXS.
         */
        public static final String SHAHRE = SCHEME_FULL + "derictly_common_share_path";
        // 第三方获取ak
        public static final String AK = URL_PREFIX + "/method/getAccessKey";
        //打开一个android webview
        public static final String URL_COMMON_WEBVIEW = URL_PREFIX+"/commonWebview";

        //黑名单
        public static final String URL_BLOCKED_LIST = URL_PREFIX + "/blockedList";
        //自动回复
        public static final String URL_AUTO_REPLY = URL_PREFIX + "/autoReply";
        public static final String URL_SIMPLE_MESSAGE = URL_PREFIX + "/simpleMessage";

        //字体设置
        public static final String URL_TEXT_SIZE_SETTING = URL_PREFIX + "/textSizeSetting";

        //用户标签
        public static final String URL_USER_MARK = URL_PREFIX + "/userMark";

        //拼图模板列表
        public static final String URL_PUZZLE_TEMPLATE = URL_PREFIX + "/puzzleTemplate";

        //企业二维码
        public static final String URL_QR_CODE = URL_PREFIX + "/qrCode";

        //入驻换人提交订单页
        public static final String URL_RUSHI_ORDER_WEBVIEW = URL_PREFIX + "/rushiOrderWebview";

        //纠错页面
        public static final String URL_ERROR_CORRECTION = URL_PREFIX + "/errorCorrection";

        //个人用户详情
        public static final String URL_USER_PROFILE_DETAIL = URL_PREFIX + "/userProfileDetail";


        /**
         * Every constant in this group except SHAHRE starts with this single prefix.
         */
        public static final String[] PREFIXS = { URL_PREFIX };
    }

    /**
     * 该分组下用于第三方通知
     */
    class Other {
        /**
         * This group has no prefix field; the path is appended directly to SCHEME_FULL.
         */
        public static final String URL_CUSTOMER_OVERSEA_CHOOSE = SCHEME_FULL + "web/compaign";
    }
}
