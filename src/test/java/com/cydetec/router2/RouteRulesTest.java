/*
 * Pins the rules the IM routes share. Parameters are bound by their exact names: a value set
 * directly on the router wins over one of the same name in a bundle, and a number that is absent
 * reads as zero. A conversation that cannot be created answers errno -2, while an unread count
 * with no one logged in answers -1. Registering the same listener twice delivers each change once,
 * a per-conversation listener follows its latest registration, and unregistered listeners hear
 * nothing more.
 */
package com.cydetec.router2;

import static org.junit.Assert.assertEquals;

import com.cydetec.link.bus.ModuleUri;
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
        // The bundle gives convId 1 and the direct value gives u3's id. Only u3 is cleared, so the
        // direct value wins, and a convId takes precedence over the userId u2.
        Router.create(ModuleUri.IM.URL_CLEARCONVUNREADCOUNT).with(bundle("userId", "u2", "convId", 1L)).with("convId", u3).call();
        idle();
        assertEquals("1 0", unread("u2") + " " + unread("u3"));
        // The key conv_id does not bind to convId, so convId reads as zero and the route falls
        // back to userId: u2 is cleared.
        Router.create(ModuleUri.IM.URL_CLEARCONVUNREADCOUNT).with(bundle("userId", "u2", "conv_id", u3)).call();
        idle();
        assertEquals("0", unread("u2"));
        // The bundle's u2 is not a system account; true means the direct YueDaiKan value was used.
        assertEquals(true, Router.create(ModuleUri.IM.URL_IS_SYSTEM_ACCOUNT).with(bundle("userId", "u2")).with("userId", "YueDaiKan").call());
    }

    /**
     * Throws a NullPointerException if no conversation exists for the user yet.
     */
    private static String unread(String userId) {
        return String.valueOf(IM.getInstance().getConvByUserId(userId).unReadCount);
    }

    @Test
    public void aConversationTheIMCannotCreateAnswersMinus2AndAnUnreadCountNoOneIsLoggedInForMinus1() {
        // Logs out first; the IM is left closed until the next test's logIn.
        call(ModuleUri.IM.URL_CLOSE_IM);
        call(ModuleUri.IM.URL_CREATECONV, "param", "{\"convType\":1,\"memberIds\":[\"u2\"]}");
        call(ModuleUri.IM.URL_SENDMSGS, "param", "{\"ucids\":[\"u2\"],\"msgs\":{\"-1\":\"在吗\"}}");
        call(ModuleUri.IM.URL_SYNCTOTALUNREADCOUNT);
        // The -2 answers are for create and send, which need a conversation; the unread sync
        // answers -1.
        assertEquals("[{\"errno\":-2}, {\"errno\":-2}, {\"errno\":-1}]", mAnswers.toString());
    }

    @Test
    public void aListenerRegisteredTwiceHearsOnceAConversationsListenerFollowsItsLastRegistrationFromItsCountThenAndUnregisteredOnesHearNothing() throws Exception {
        List<String> total = new ArrayList<>();
        List<String> conv = new ArrayList<>();
        IRouterCallback onTotal = total::add;
        IRouterCallback onConv = conv::add;
        call(ModuleUri.IM.URL_REGISTERMSGUNREADLISTENER, "callback", onTotal);
        // The second registration of the same callback must not double the notifications.
        call(ModuleUri.IM.URL_REGISTERMSGUNREADLISTENER, "callback", onTotal);
        long u3 = IM.getInstance().deliverMsg("u3", -1, "你好").getConvId();
        idle();
        call(ModuleUri.IM.URL_REGISTERCONVMSGUNREADLISTENER, "userId", "u2", "callback", onConv);
        // Re-registering onConv by u3's convId replaces the u2 registration. From then on the
        // listener counts from u3's existing unread of 1.
        call(ModuleUri.IM.URL_REGISTERCONVMSGUNREADLISTENER, "convId", u3, "callback", onConv);
        IM.getInstance().deliverMsg("u2", -1, "在吗");
        idle();
        IM.getInstance().deliverMsg("u3", -1, "还在吗");
        idle();
        call(ModuleUri.IM.URL_UNREGISTERMSGUNREADLISTENER, "callback", onTotal);
        call(ModuleUri.IM.URL_UNREGISTERCONVMSGUNREADLISTENER, "callback", onConv);
        IM.getInstance().deliverMsg("u3", -1, "回个话");
        idle();
        // Total unread goes 1, 2, 3 over the three heard messages; the fourth arrives after
        // unregistering and adds no 4.
        assertEquals("[{\"msgUnreadCount\":1}, {\"msgUnreadCount\":2}, {\"msgUnreadCount\":3}]", total.toString());
        // u2's message is not heard, u3's next one brings the count to 2, and the message after
        // unregistering is not heard.
        assertEquals("[{\"msgUnreadCount\":2}]", conv.toString());
    }
}
