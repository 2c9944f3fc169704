package com.cydetec.router2;

import static org.junit.Assert.assertEquals;

import com.cydetec.sdk.IM;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules the routes rest on: parameters bound by name, the errno answers, registering and
 * unregistering listeners.
 */
public class RouteRulesTest extends RouteTestBase {

    @Test
    public void parametersBindByNameFromTheBundleAndTheValuesTheValuesFirstAndAMissingNumberIsZero() throws Exception {
        IM.getInstance().deliverMsg("u2", -1, "在吗");
        long u3 = IM.getInstance().deliverMsg("u3", -1, "你好").getConvId();
        Router.create(IM_ROUTE + "clear_conv_unread_count").with(bundle("userId", "u2", "convId", 1L)).with("convId", u3).call();
        idle();
        assertEquals("1 0", unread("u2") + " " + unread("u3"));
        Router.create(IM_ROUTE + "clear_conv_unread_count").with(bundle("userId", "u2", "conv_id", u3)).call();
        idle();
        assertEquals("0", unread("u2"));
        assertEquals(true, Router.create(IM_ROUTE + "is_system_account").with(bundle("userId", "u2")).with("userId", "YueDaiKan").call());
    }

    private static String unread(String userId) {
        return String.valueOf(IM.getInstance().getConvByUserId(userId).unReadCount);
    }

    @Test
    public void aConversationTheIMCannotCreateAnswersMinus2AndAnUnreadCountNoOneIsLoggedInForMinus1() {
        call(IM_ROUTE + "close_im");
        call(IM_ROUTE + "create_conv", "param", "{\"convType\":1,\"memberIds\":[\"u2\"]}");
        call(IM_ROUTE + "send_msgs", "param", "{\"ucids\":[\"u2\"],\"msgs\":{\"-1\":\"在吗\"}}");
        call(IM_ROUTE + "sync_total_unread_count");
        assertEquals("[{\"errno\":-2}, {\"errno\":-2}, {\"errno\":-1}]", mAnswers.toString());
    }

    @Test
    public void aListenerRegisteredTwiceHearsOnceAConversationsListenerFollowsItsLastRegistrationFromItsCountThenAndUnregisteredOnesHearNothing() throws Exception {
        List<String> total = new ArrayList<>();
        List<String> conv = new ArrayList<>();
        IRouterCallback onTotal = total::add;
        IRouterCallback onConv = conv::add;
        call(IM_ROUTE + "register_msg_unread_listener", "callback", onTotal);
        call(IM_ROUTE + "register_msg_unread_listener", "callback", onTotal);
        long u3 = IM.getInstance().deliverMsg("u3", -1, "你好").getConvId();
        idle();
        call(IM_ROUTE + "register_conv_msg_unread_listener", "userId", "u2", "callback", onConv);
        call(IM_ROUTE + "register_conv_msg_unread_listener", "convId", u3, "callback", onConv);
        IM.getInstance().deliverMsg("u2", -1, "在吗");
        idle();
        IM.getInstance().deliverMsg("u3", -1, "还在吗");
        idle();
        call(IM_ROUTE + "unregister_msg_unread_listener", "callback", onTotal);
        call(IM_ROUTE + "unregister_conv_msg_unread_listener", "callback", onConv);
        IM.getInstance().deliverMsg("u3", -1, "回个话");
        idle();
        assertEquals("[{\"msgUnreadCount\":1}, {\"msgUnreadCount\":2}, {\"msgUnreadCount\":3}]", total.toString());
        assertEquals("[{\"msgUnreadCount\":2}]", conv.toString());
    }
}
