/*
 * Drives every IM route the host app can reach through its router and checks the result from the
 * outside: the intent that was started, the JSON answers collected by the base class, the
 * conversations and messages held by IM, log lines and push records. Each test starts logged in as
 * ME through RouteTestBase. Intents are read back with started() in the order they were started.
 * Asynchronous IM work is settled with idle() or waitFor before anything is asserted. The listener
 * tests register their own callbacks and unregister them, so later events cannot reach lists the
 * test has already checked.
 */
package com.cydetec.router2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.cydetec.link.bus.MethodRouterUri;
import com.cydetec.link.bus.ModuleUri;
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
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.component.contacts.org.OrgListActivity;
import com.cydetec.sdk.chatui.component.contacts.search.TotalSearchActivity;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsListActivity;
import com.cydetec.sdk.chatui.conv.account.AccountConvDetailActivity;
import com.cydetec.sdk.chatui.conv.chat.MsgScreenPromptActivity;
import com.cydetec.sdk.chatui.conv.convlist.FoldedConversationListActivity;
import com.cydetec.sdk.chatui.conv.group.GroupJoinByQrCodeActivity;
import com.cydetec.sdk.chatui.conv.group.create.CreateGroupConvActivity;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.IMPushInfo;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.stubs.server.StandInServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One test a job of the routes, as the host app calls them through its router: page routes, the
 * IM router's targets, method routes, the contacts routes and malformed payloads.
 */
public class RouteJobsTest extends RouteTestBase {
    /**
     * A group-join QR code in the lianjiaim scheme; it doubles as the payload the QR routes must
     * pass through unchanged and as the positive case for URL_IS_GROUP_CONV_QRCODE.
     */
    private static final String GROUP_QRCODE = "lianjiaim://ljim/joinGroupConv?convId=5&shareUcid=u2&ts=1&sign=s1";

    @Test
    public void job1EachPageRouteStartsItsScreenWithTheValuesAndTheHostShowsTheFragmentRoutes() throws Exception {
        // Each row pairs a page route with the activity class it must start.
        Object[][] pages = {
                {ModuleUri.IM.URL_CHAT_RELAY_LIST, ChatRelayNewActivity.class},
                {ModuleUri.IM.URL_CHAT_DETAIL, ChatDetailActivity.class},
                {ModuleUri.IM.URL_NEW_PERSONAL_SERVICE, NewPersonalServiceActivity.class},
                {ModuleUri.IM.URL_IM_ROUTER, IMRouterActivity.class},
                {ModuleUri.IM.URL_Gallery_IM, GalleryIMActivity.class},
                {ModuleUri.IM.URL_MESSAGE_LIST_ACTIVITY, MessageListActivity.class},
                {ModuleUri.IM.URL_CHAT_CHOOSE_WORK_MATE, ChooseWorkmateActivity.class},
                {ModuleUri.IM.URL_CHOOSE_VR_INTENT, ChooseVrIntentActivity.class}};
        for (Object[] page : pages) {
            // The bundle and the single value are merged into the intent's extras, so both
            // receiver_id and convId must arrive as top-level extras.
            assertTrue(Router.create((String) page[0]).with(bundle("receiver_id", "u2")).with("convId", 7L).navigate(mApp));
            Intent started = started();
            assertEquals(((Class<?>) page[1]).getName(), started.getComponent().getClassName());
            // getLongExtra defaults to 0, so a lost convId shows up as "u2 0" rather than failing
            // on a null.
            assertEquals("u2 7", started.getStringExtra("receiver_id") + " " + started.getLongExtra("convId", 0));
        }
        // the category list's BkM entry lists its mini-apps from the stand-in server
        System.setProperty("bkm.list.url", StandInServer.get().url() + "api/recommend/list?");
        Object[][] fragments = {{ModuleUri.IM.URL_CONVERSATION_LIST_FRAGMENT, LinkConversationListFragment.class},
                {ModuleUri.IM.URL_CATEGORY_CONVERSATION_LIST_FRAGMENT, LinkCategoryConversationListFragment.class},
                {ModuleUri.IM.URL_SEARCH_CONVERSATION_FRAGMENT, LinkSearchConversationFragment.class}};
        for (Object[] fragment : fragments) {
            // Fragment routes are not navigated; getPage returns the class, and the test creates
            // it through its public no-argument constructor.
            Class<?> page = Router.create((String) fragment[0]).getPage();
            assertEquals(fragment[1], page);
            // The fragment must reach the resumed state inside a host activity, which it can only
            // do if it works with nothing but the system property set above.
            assertTrue(show((Fragment) page.getConstructor().newInstance()).isResumed());
        }
    }

    @Test
    public void job1TheRouterOpensEachOfItsTwelveTargetsWithTheDataValuesAndAnUnknownIdNothing() {
        // Each row holds the router id, the data bundle, the activity class expected, one extra
        // key to check and that extra's expected value as a string. ContactsListActivity and
        // SearchContactActivity take no data, so the key "none" must read back as "null".
        Object[][] targets = {
                {"GalleryIMActivity", bundle("data", new String[]{"/sdcard/a.jpg", "/sdcard/b.jpg"}, "index", 1), GalleryIMActivity.class, "index", "1"},
                {"ChatDetailActivity", bundle("userId", "u2", "type", -1, "data", "你好"), ChatDetailActivity.class,
                        "com.cydetec.sdk.chatui.conv.conv_user_id", "u2"},
                {"ChatRelayListActivity", bundle("type", -1, "data", "转给你"), ChatRelayNewActivity.class, ChatRelayNewActivity.MSG_CONTENT, "转给你"},
                {"FoldedConversationListActivity", bundle("folded_account", "{}"), FoldedConversationListActivity.class, "folded_account", "{}"},
                {"NewPersonalServiceActivity", bundle("convId", 7L, "type", 1), NewPersonalServiceActivity.class,
                        NewPersonalServiceActivity.KEY_SERVICE_CONV_ID, "7"},
                {"GroupConvCreateActivity", bundle("info", "[{\"ucid\":\"u2\"}]"), CreateGroupConvActivity.class, "info", "[{\"ucid\":\"u2\",\"type\":0}]"},
                {"ContactsListActivity", bundle(), ContactsListActivity.class, "none", "null"},
                {"OrgListActivity", bundle("orgName", "北京", "orgCode", "BJ01"), OrgListActivity.class, "orgCode", "BJ01"},
                {"OfficialAccountsActivity", bundle("userId", "LINK_HOUSE_NEWS"), AccountConvDetailActivity.class, "userId", "LINK_HOUSE_NEWS"},
                {"GroupJoinByQrCodeActivity", bundle("qrCodeUrl", GROUP_QRCODE), GroupJoinByQrCodeActivity.class, "qrCodeUrl", GROUP_QRCODE},
                {"SearchContactActivity", bundle(), TotalSearchActivity.class, "none", "null"},
                {"MsgScreenPromptActivity", bundle("convId", 7L), MsgScreenPromptActivity.class, "convId", "7"}};
        for (Object[] target : targets) {
            IMRouterActivity router = openRouter((String) target[0], (Bundle) target[1]);
            Intent started = started();
            assertEquals(((Class<?>) target[2]).getName(), started.getComponent().getClassName());
            // String.valueOf turns a missing extra, or an intent with no extras at all, into
            // "null". This is how the rows with key "none" pass. For GroupConvCreateActivity it
            // also shows that each member gains "type":0 on the way through.
            assertEquals(target[4], String.valueOf(started.getExtras() == null ? null : started.getExtras().get((String) target[3])));
            // The router activity must finish itself once it has handed off to the target.
            assertTrue(router.isFinishing());
        }
        // An id the router does not know starts nothing, and the router activity stays open
        // instead of finishing.
        IMRouterActivity router = openRouter("NoSuchActivity", bundle("userId", "u2"));
        assertNull(started());
        assertFalse(router.isFinishing());
    }

    /**
     * Navigating URL_IM_ROUTER only records an intent; the router's own logic runs when open
     * creates IMRouterActivity from it, and the target intent is then next in started().
     */
    private IMRouterActivity openRouter(String id, Bundle data) {
        Router.create(ModuleUri.IM.URL_IM_ROUTER).with("id", id).with("data", data).navigate(mApp);
        return open(IMRouterActivity.class, started());
    }

    @Test
    public void job2CreateConvAnswersTheNewConversationsIdAndCreateNewConvOpensIt() {
        // convType 2 with two member ids; the answer arrives through the callback, so it is the
        // first entry in mAnswers.
        call(ModuleUri.IM.URL_CREATECONV, "param", "{\"convType\":2,\"memberIds\":[\"u2\",\"u3\"]}");
        JsonObject answer = JsonParser.parseString(mAnswers.get(0)).getAsJsonObject();
        assertEquals(0, answer.get("errno").getAsInt());
        // The created conversation lists the logged-in user ME first, ahead of the given members,
        // and keeps convType 2.
        assertEquals("[1000000001, u2, u3] 2", members(answer.get("convId").getAsLong()));

        // CREATENEWCONV answers by opening the chat, so the check is on the started intent rather
        // than on mAnswers.
        call(ModuleUri.IM.URL_CREATENEWCONV, "context", mApp, "param", "{\"convType\":1,\"memberIds\":[\"u4\"]}");
        Intent chat = started();
        assertEquals(ChatDetailActivity.class.getName(), chat.getComponent().getClassName());
        // The chat must be opened on the conversation that now exists for u4.
        assertEquals(IM.getInstance().getConvByUserId("u4").convId, chat.getLongExtra("com.cydetec.sdk.chatui.conv.conv_id", 0));
    }

    /**
     * Fetches the conversation with the given id and returns its member ucids followed by its
     * type. It relies on fetchConvDetail answering by the time idle returns; if onError is called
     * instead, found stays empty and the test fails with a NullPointerException.
     */
    private static String members(long convId) {
        List<String> ids = new ArrayList<>();
        ConvBean[] found = new ConvBean[1];
        IM.getInstance().fetchConvDetail(convId, new CallBackListener<ConvBean>() {
            @Override
            public void onResponse(ConvBean conv) {
                found[0] = conv;
            }

            @Override
            public void onError(IMException e) {
            }
        });
        idle();
        found[0].members.forEach(member -> ids.add(member.ucid));
        return ids + " " + found[0].convType;
    }

    @Test
    public void job2SendMsgsAndSendMsgDirectlyPutTheMessagesIntoEachUsersConversation() {
        // msgs maps a message type, here -1, to its content, and one copy goes to each ucid
        // listed.
        call(ModuleUri.IM.URL_SENDMSGS, "param", "{\"ucids\":[\"u2\",\"u3\"],\"msgs\":{\"-1\":\"周末看房吗\"},\"bizSource\":{\"port\":\"im_share\"}}");
        call(ModuleUri.IM.URL_SENDMSGDIRECTLY, "param", "{\"ucid\":\"u2\",\"data\":{\"msgType\":\"-1\",\"msgPayload\":\"在吗\"},\"forward\":true}");
        // Both routes answer errno 0 through the callback, in call order.
        assertEquals("[{\"errno\":0}, {\"errno\":0}]", mAnswers.toString());
        // u2's conversation holds the broadcast message first and the direct one second, oldest
        // first; u3 only got the broadcast.
        assertEquals("[-1:周末看房吗, -1:在吗]", stored("u2"));
        assertEquals("[-1:周末看房吗]", stored("u3"));
        // With forward set, the stored attribute carries the im_zhuanfa port, not the im_share
        // port that was given to SENDMSGS.
        assertEquals("{\"biz_src\":{\"port\":\"im_zhuanfa\"}}", IM.getInstance().getConvByUserId("u2").latestMsg.getMsgAttr());
    }

    @Test
    public void job2SyncTotalUnreadCountAnswersTheTotalAndAnUnreadListenerHearsEveryChange() throws Exception {
        List<String> heard = new ArrayList<>();
        // The listener receives each unread notification as a string, so the list keeps them in
        // the order they were heard.
        IRouterCallback listener = heard::add;
        call(ModuleUri.IM.URL_REGISTERMSGUNREADLISTENER, "callback", listener);
        IM.getInstance().deliverMsg("u2", -1, "在吗");
        idle();
        IM.getInstance().deliverMsg("u3", -1, "你好");
        idle();
        call(ModuleUri.IM.URL_CLEARCONVUNREADCOUNT, "context", mApp, "userId", "u2");
        call(ModuleUri.IM.URL_SYNCTOTALUNREADCOUNT);
        call(ModuleUri.IM.URL_UNREGISTERMSGUNREADLISTENER, "callback", listener);
        assertEquals("[{\"msgUnreadCount\":1,\"errno\":0}]", mAnswers.toString());
        // The listener hears 1 after u2's message and 2 after u3's. It then hears 1 twice, once
        // u2's conversation is cleared and the total is synced. SYNCTOTALUNREADCOUNT alone answers
        // through the route callback.
        assertEquals("[{\"msgUnreadCount\":1}, {\"msgUnreadCount\":2}, {\"msgUnreadCount\":1}, {\"msgUnreadCount\":1}]", heard.toString());
    }

    @Test
    public void job2UnknownMembersAreAskedForAndTheInsertedUsersAndRemarksShowInTheConversation() throws Exception {
        List<String> asked = new ArrayList<>();
        IRouterCallback listener = asked::add;
        // This listener is asked for the details of users IM does not know.
        call(ModuleUri.IM.URL_REGISTERUPDATECONVUSERINFOLISTENER, "callback", listener);
        IM.getInstance().deliverMsg("u5", -1, "你好");
        idle();
        // Inserting u5 must update the conversation that already exists: its name and the avatar
        // of member 1, the other party after ME.
        call(ModuleUri.IM.URL_INSERTUSERLIST, "param", "{\"users\":[{\"ucid\":\"u5\",\"name\":\"赵先生\",\"avatar\":\"http://img/u5.png\"}]}");
        ConvBean conv = IM.getInstance().getConvByUserId("u5");
        assertEquals("赵先生 http://img/u5.png", conv.name + " " + conv.members.get(1).avatar);
        call(ModuleUri.IM.URL_UPDATE_USER_REMARK_EVENT, "param", "{\"userId\":\"u5\",\"remark\":\"赵总\"}");
        // A remark replaces the conversation's name but leaves the member's own name unchanged.
        assertEquals("赵总 赵先生", conv.name + " " + conv.members.get(1).name);
        IM.getInstance().deliverMsg("u5", -1, "在吗");
        idle();
        call(ModuleUri.IM.URL_UNREGISTERUPDATECONVUSERINFOLISTENER, "callback", listener);
        // Only one request is expected: u5's second message comes after the insert, when u5 is
        // already known.
        assertEquals("[{\"userIdList\":[\"u5\"]}]", asked.toString());
    }

    @Test
    public void job2TheChatRoutesOpenTheChatAndItSendsTheGivenMessages() throws Exception {
        call(ModuleUri.IM.URL_GOTOCHATBYUSERID, "context", mApp, "userId", "u2");
        assertEquals("u2", started().getStringExtra("com.cydetec.sdk.chatui.conv.conv_user_id"));

        // Goes through the IM router first, so two activities have to be opened before the chat
        // exists and can send the given message.
        call(ModuleUri.IM.URL_GO_TO_CURRENT_IM_CHAT, "context", mApp, "userId", "u2", "userName", "王先生", "type", -1, "data", "你好");
        open(IMRouterActivity.class, started());
        open(ChatDetailActivity.class, started());
        // The message is sent asynchronously by the opened chat, so the test polls instead of
        // idling once.
        waitFor("sent by the chat", () -> "[-1:你好]".equals(stored("u2")));

        // msgList carries several messages, and they must be stored in list order.
        call(ModuleUri.IM.URL_GO_TO_CURRENT_IM_CHAT_V2, "context", mApp, "userId", "u3",
                "msgList", "[{\"msgType\":-1,\"msgPayload\":\"一\"},{\"msgType\":-1,\"msgPayload\":\"二\"}]");
        open(ChatDetailActivity.class, started());
        waitFor("both sent in order", () -> "[-1:一, -1:二]".equals(stored("u3")));
    }

    @Test
    public void job2TheQueriesTellSystemAccountsTheirSchemesAndGroupQrCodes() {
        // Expected results, in order: LINK_HOUSE_NEWS is a system account and u2 is not;
        // yezhuweituo has a scheme and u2 has none, so null; the lianjiaim QR code is a group code
        // and an https address is not.
        assertEquals(Arrays.asList(true, false, "lianjiaatom://im/new_personal_service", null, true, false), Arrays.asList(
                call(ModuleUri.IM.URL_IS_SYSTEM_ACCOUNT, "userId", "LINK_HOUSE_NEWS"),
                call(ModuleUri.IM.URL_IS_SYSTEM_ACCOUNT, "userId", "u2"),
                call(ModuleUri.IM.URL_GET_SYSTEM_ACCOUNT_SCHEME, "userId", "yezhuweituo"),
                call(ModuleUri.IM.URL_GET_SYSTEM_ACCOUNT_SCHEME, "userId", "u2"),
                call(ModuleUri.IM.URL_IS_GROUP_CONV_QRCODE, "qrCodeUrl", GROUP_QRCODE),
                call(ModuleUri.IM.URL_IS_GROUP_CONV_QRCODE, "qrCodeUrl", "https://example.com/group?convId=5")));
    }

    @Test
    public void job2TheListenersHearNewMessagesConversationsAndOneConversationsUnreadAndEventsAndPushesAreRecorded() throws Exception {
        List<String> msgs = new ArrayList<>();
        List<String> convs = new ArrayList<>();
        List<String> unread = new ArrayList<>();
        IRouterCallback onMsg = msgs::add;
        IRouterCallback onConv = convs::add;
        IRouterCallback onUnread = unread::add;
        call(ModuleUri.IM.URL_REGISTERMSGLISTENER, "callback", onMsg);
        call(ModuleUri.IM.URL_REGISTERCONVLISTENER, "callback", onConv);
        // This unread listener is bound to u2's conversation only; u3's message below must not
        // reach it.
        call(ModuleUri.IM.URL_REGISTERCONVMSGUNREADLISTENER, "userId", "u2", "callback", onUnread);
        long msgId = IM.getInstance().deliverMsg("u2", -1, "在吗").getMsgId();
        idle();
        IM.getInstance().deliverMsg("u3", -1, "你好");
        idle();
        long convId = IM.getInstance().getConvByUserId("u2").convId;
        call(ModuleUri.IM.URL_CLEARCONVUNREADCOUNT, "convId", convId);
        // A new-message notification uses the sender's id as its title and the content as its
        // description, with the conversation and message ids under data.
        assertEquals("{\"title\":\"u2\",\"desc\":\"在吗\",\"data\":{\"conv_id\":" + convId + ",\"msg_id\":" + msgId + "}}", msgs.get(0));
        assertEquals(2, msgs.size());
        // Only the last conversation notification is checked, since how many arrive is left open.
        assertTrue(convs.get(convs.size() - 1).contains("\"convId\":" + convId + ",\"convType\":1"));
        // u2's conversation goes from 1 unread to 0 when it is cleared by convId.
        assertEquals("[{\"msgUnreadCount\":1}, {\"msgUnreadCount\":0}]", unread.toString());
        call(ModuleUri.IM.URL_UNREGISTERMSGLISTENER, "callback", onMsg);
        call(ModuleUri.IM.URL_UNREGISTERCONVLISTENER, "callback", onConv);
        call(ModuleUri.IM.URL_UNREGISTERCONVMSGUNREADLISTENER, "callback", onUnread);

        call(ModuleUri.IM.URL_RECORDEVENT, "id", "10867", "info", "{\"en_name\":\"LINK_HOUSE_NEWS\"}");
        // The info JSON reaches the analytics log as a map, so the line reads
        // {en_name=LINK_HOUSE_NEWS}.
        assertTrue(ShadowLog.getLogsForTag("AnalyticsSdk").stream().anyMatch(log -> log.msg.equals("event 10867 {en_name=LINK_HOUSE_NEWS}")));
        call(ModuleUri.IM.URL_SETIMPUSHINFO, "param", "{\"imPushInfo\":{\"conv_id\":" + convId + ",\"msg_id\":" + msgId + "}}");
        // takePushInfos hands back what SETIMPUSHINFO recorded; the first entry must carry the
        // same conversation and message ids.
        List<IMPushInfo> pushed = IM.getInstance().takePushInfos();
        assertEquals(convId + " " + msgId, pushed.get(0).conv_id + " " + pushed.get(0).msg_id);
    }

    @Test
    public void job3TheMethodRoutesOpenTheContactsScreensWithTheirArgumentsAndColleagueTheContactList() {
        // Each row holds a method route, the argument key and value it passes through, and the
        // activity expected. "none" with null stands for routes that take no argument.
        Object[][] routes = {
                {MethodRouterUri.IM.URL_START_ORGLIST_ACTIVITY, "orgCode", "BJ01", OrgListActivity.class},
                {MethodRouterUri.IM.URL_START_SEARCH_CONTACT_ACTIVITY, "none", null, TotalSearchActivity.class},
                {MethodRouterUri.IM.URL_START_CREATE_GROUPCONV_ACTIVITY, "info", "[{\"ucid\":\"u2\",\"type\":0}]", CreateGroupConvActivity.class},
                {MethodRouterUri.IM.URL_START_ACCOUNTCONV_DETAIL_ACTIVITY, "userId", "LINK_HOUSE_NEWS", AccountConvDetailActivity.class},
                {MethodRouterUri.IM.URL_START_GROUP_JOIN_BY_QRCODE_ACTIVITY, "qrCodeUrl", GROUP_QRCODE, GroupJoinByQrCodeActivity.class},
                {MethodRouterUri.IM.URL_START_CONTACT_LIST_ACTIVITY, "none", null, ContactsListActivity.class}};
        for (Object[] route : routes) {
            // orgName goes to every route; only the key in the row is then checked on the intent.
            call((String) route[0], route[1], route[2], "orgName", "北京");
            Intent started = started();
            assertEquals(((Class<?>) route[3]).getName(), started.getComponent().getClassName());
            // getStringExtra of a key that was never put returns null, which matches the null in
            // the "none" rows.
            assertEquals(route[2], started.getStringExtra((String) route[1]));
        }
        call(MethodRouterUri.IM.URL_SCHEME_COLLEAGUE, "context", mApp);
        assertEquals(ContactsListActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void job4AMalformedPayloadAnswersAnErrorAndChangesNothing() {
        // Truncated JSON, an array where an object is expected, and a msgType that is not a number
        // must each answer errno -1.
        call(ModuleUri.IM.URL_CREATECONV, "param", "{\"convType\":2,\"memberIds\":");
        call(ModuleUri.IM.URL_SENDMSGS, "param", "[\"u2\"]");
        call(ModuleUri.IM.URL_SENDMSGDIRECTLY, "param", "{\"ucid\":\"u2\",\"data\":{\"msgType\":\"文本\",\"msgPayload\":\"在吗\"}}");
        assertEquals("[{\"errno\":-1}, {\"errno\":-1}, {\"errno\":-1}]", mAnswers.toString());
        // These routes get malformed or wrongly shaped payloads. Their answers are not checked
        // here, only that none of them leaves a trace.
        call(ModuleUri.IM.URL_CREATENEWCONV, "context", mApp, "param", "{\"memberIds\":\"u2\"}");
        call(ModuleUri.IM.URL_INSERTUSERLIST, "param", "{\"users\":[\"u2\"]}");
        call(ModuleUri.IM.URL_UPDATE_USER_REMARK_EVENT, "param", "remark");
        call(ModuleUri.IM.URL_GO_TO_CURRENT_IM_CHAT_V2, "context", mApp, "userId", "u2", "msgList", "{\"msgType\":-1}");
        call(ModuleUri.IM.URL_CLOSE_IM, "param", "{\"ucid\":");
        // No activity started, no conversation or user created for u2, and the malformed CLOSE_IM
        // payload has not logged ME out.
        assertNull(started());
        assertNull(IM.getInstance().getConvByUserId("u2"));
        assertNull(IM.getInstance().getUser("u2"));
        assertEquals(ME, com.cydetec.sdk.im.IMManager.getInstance().getIMParam().ucid);
    }
}
