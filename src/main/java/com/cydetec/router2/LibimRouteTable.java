/*
 * Fills two maps that the caller passes in. One maps URI strings to activity and fragment classes,
 * and the other maps URI strings to reflected methods. The method map is built by scanning every
 * declared method of IMPluginProxy and of IMRouterFunction, and keying each method whose name is
 * in a fixed list. Neither method clears its map, so an existing entry under the same key is
 * overwritten and other entries are kept. The two maps hold different value types, so the two
 * methods write separate maps and may be called in either order.
 */
package com.cydetec.router2;

import com.cydetec.link.bus.IMRouterFunction;
import com.cydetec.link.im.IMPluginProxy;
import com.cydetec.link.im.relay.ChatRelayNewActivity;
import com.cydetec.link.im.ui.ChatDetailActivity;
import com.cydetec.link.im.ui.ChooseVrIntentActivity;
import com.cydetec.link.im.ui.ChooseWorkmateActivity;
import com.cydetec.link.im.ui.GalleryIMActivity;
import com.cydetec.link.im.ui.IMRouterActivity;
import com.cydetec.link.im.ui.MessageListActivity;
import com.cydetec.link.im.ui.NewPersonalServiceActivity;
import com.cydetec.link.im.ui.fragment.LinkCategoryConversationListFragment;
import com.cydetec.link.im.ui.fragment.LinkConversationListFragment;
import com.cydetec.link.im.ui.fragment.LinkSearchConversationFragment;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Maps lianjiaatom URIs to activity and fragment classes for navigation, and to reflected methods
 * for call-style routes.
 */
public class LibimRouteTable implements RouteTable {
    /**
     * Adds eleven URI-to-class entries. Activities and fragments share this one map, so only the
     * mapped class tells the two kinds apart.
     */
    public void getClassMapping(Map<String, Class<?>> map) {
        map.put("lianjiaatom://im/chat_relay_list", ChatRelayNewActivity.class);
        map.put("lianjiaatom://im/chat_detail", ChatDetailActivity.class);
        map.put("lianjiaatom://im/new_personal_service", NewPersonalServiceActivity.class);
        map.put("lianjiaatom://im/search_conversation_fragment", LinkSearchConversationFragment.class);
        map.put("lianjiaatom://im/router", IMRouterActivity.class);
        map.put("lianjiaatom://im/gallery", GalleryIMActivity.class);
        map.put("lianjiaatom://im/conversation_list_fragment", LinkConversationListFragment.class);
        map.put("lianjiaatom://im/messagelist", MessageListActivity.class);
        map.put("lianjiaatom://im/choose/workmate/relay", ChooseWorkmateActivity.class);
        map.put("lianjiaatom://im/category_conversation_list_fragment", LinkCategoryConversationListFragment.class);
        map.put("lianjiaatom://im/choose_vr_intent", ChooseVrIntentActivity.class);
    }

    public void getMethodMapping(Map<String, Method> map) {
        // getDeclaredMethods returns private, protected and package members but not inherited
        // ones, and the array has no guaranteed order.
        Method[] methods = IMPluginProxy.class.getDeclaredMethods();
        for (Method method : methods) {
            // Only names are compared, not signatures. If a listed name is overloaded, each
            // overload is put under the same key and the one that comes last in the array wins. A
            // listed name with no matching method leaves its URI absent, and no error is raised.
            if (method.getName().equals("initIMRouter")) {
                map.put("lianjiaatom://im/init_im", method);
            }
            if (method.getName().equals("openIMRouter")) {
                map.put("lianjiaatom://im/open_im", method);
            }
            if (method.getName().equals("closeIMRouter")) {
                map.put("lianjiaatom://im/close_im", method);
            }
            if (method.getName().equals("clearConvUnreadCountRouter")) {
                map.put("lianjiaatom://im/clear_conv_unread_count", method);
            }
            if (method.getName().equals("createNewConvRouter")) {
                map.put("lianjiaatom://im/create_new_conv", method);
            }
            if (method.getName().equals("createConvRouter")) {
                map.put("lianjiaatom://im/create_conv", method);
            }
            if (method.getName().equals("setIMPushInfoRouter")) {
                map.put("lianjiaatom://im/set_im_push_info", method);
            }
            if (method.getName().equals("insertUserListRouter")) {
                map.put("lianjiaatom://im/insert_user_list", method);
            }
            if (method.getName().equals("sendMsgDirectlyRouter")) {
                map.put("lianjiaatom://im/send_msg_directly", method);
            }
            if (method.getName().equals("sendMsgsRouter")) {
                map.put("lianjiaatom://im/send_msgs", method);
            }
            if (method.getName().equals("syncTotalUnreadCountRouter")) {
                map.put("lianjiaatom://im/sync_total_unread_count", method);
            }
            if (method.getName().equals("updateUserRemarkRouter")) {
                // Keys must be used exactly as written, including this _event suffix, the
                // camel-case recordEvent and go_to_chat_by_userId.
                map.put("lianjiaatom://im/update_user_remark_event", method);
            }
            if (method.getName().equals("goToChatByUserId")) {
                map.put("lianjiaatom://im/go_to_chat_by_userId", method);
            }
            if (method.getName().equals("gotoImCurrentChat")) {
                // This route, gotochat_v2 and is_group_conv_qrcode_url use the ljim host instead
                // of im.
                map.put("lianjiaatom://ljim/gotochat", method);
            }
            if (method.getName().equals("gotoImCurrentChatV2")) {
                map.put("lianjiaatom://ljim/gotochat_v2", method);
            }
            if (method.getName().equals("recordEvent")) {
                map.put("lianjiaatom://im/recordEvent", method);
            }
            if (method.getName().equals("registerConvListener")) {
                map.put("lianjiaatom://im/register_conv_listener", method);
            }
            if (method.getName().equals("unregisterConvListener")) {
                map.put("lianjiaatom://im/unregister_conv_listener", method);
            }
            if (method.getName().equals("registerMsgListener")) {
                map.put("lianjiaatom://im/register_msg_listener", method);
            }
            if (method.getName().equals("unregisterMsgListener")) {
                map.put("lianjiaatom://im/unregister_msg_listener", method);
            }
            if (method.getName().equals("registerMsgUnreadListener")) {
                map.put("lianjiaatom://im/register_msg_unread_listener", method);
            }
            if (method.getName().equals("unregisterMsgUnreadListener")) {
                map.put("lianjiaatom://im/unregister_msg_unread_listener", method);
            }
            if (method.getName().equals("registerConvMsgUnreadListener")) {
                map.put("lianjiaatom://im/register_conv_msg_unread_listener", method);
            }
            if (method.getName().equals("unregisterConvMsgUnreadListener")) {
                map.put("lianjiaatom://im/unregister_conv_msg_unread_listener", method);
            }
            if (method.getName().equals("registerUpdateConvUserInfoListener")) {
                map.put("lianjiaatom://im/register_update_conv_user_info_listener", method);
            }
            if (method.getName().equals("unregisterUpdateConvUserInfoListener")) {
                map.put("lianjiaatom://im/unregister_update_conv_user_info_listener", method);
            }
            if (method.getName().equals("isSystemAccount")) {
                map.put("lianjiaatom://im/is_system_account", method);
            }
            if (method.getName().equals("getSystemAccountScheme")) {
                map.put("lianjiaatom://im/get_system_account_scheme", method);
            }
            if (method.getName().equals("isGroupConvQrcodeUrl")) {
                map.put("lianjiaatom://ljim/is_group_conv_qrcode_url", method);
            }
        }


        // The second scan writes keys under im/method, plus the colleague key. None of them
        // overlap the first scan's keys, so neither loop overwrites the other.
        Method[] routerFunMethods = IMRouterFunction.class.getDeclaredMethods();
        for (Method method : routerFunMethods) {
            if (method.getName().equals("clearCache")) {
                map.put("lianjiaatom://im/method/clearCache", method);
            }
            if (method.getName().equals("goToOrgListActivity")) {
                map.put("lianjiaatom://im/method/startOrgList", method);
            }
            if (method.getName().equals("goToSearchContactActivity")) {
                map.put("lianjiaatom://im/method/searchContact", method);
            }
            if (method.getName().equals("goToGroupConvCreateActivity")) {
                map.put("lianjiaatom://im/method/createGroupConv", method);
            }
            if (method.getName().equals("goToOfficialAccountDetailActivity")) {
                map.put("lianjiaatom://im/method/accountConvDetail", method);
            }
            if (method.getName().equals("goToGroupJoinByQrCodeActivity")) {
                map.put("lianjiaatom://im/method/groupJoinByQrcode", method);
            }
            if (method.getName().equals("goToContactsListActivity")) {
                // The contacts-list method is registered under two keys, so both URIs resolve to
                // the same Method object.
                map.put("lianjiaatom://im/method/contactList", method);
                map.put("lianjiaatom://colleague", method);
            }
        }
    }
}
