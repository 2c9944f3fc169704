/*
 * Tests the personal-service account page under Robolectric. Each test logs in through
 * IMPluginProxy against StandInServer and has an account deliver entrust messages with feed and
 * entrust. It then opens the page the way the jump dependency does and renders rows from the
 * list's wrapped adapter. Clicks on those rows are checked through the started intents, toasts and
 * dialogs they produce. The open helper stores the controller in mPage, which rows, row and
 * claimButton read, so open must run before any of them. The main looper is idled after each step
 * so posted UI work has run before an assertion.
 */
package com.cydetec.link.im.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetec.link.im.IMPluginProxy;
import com.cydetec.link.im.R;
import com.cydetec.link.net.api.LinkUri;
import com.cydetec.link.util.ConstantUtil;
import com.cydetec.plugin.linkim.event.IMOpenEvent;
import com.cydetec.router2.HostPageActivity;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.conv.account.AccountConvDetailActivity;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.net.response.AccountInfo;
import com.cydetec.stubs.server.StandInServer;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The personal-service account page, opened by the jump dependency's jumpToSystemAccountActivity
 * with the account and its conversation's id. The accounts' messages come from the IM stand-in's
 * server side.
 */
@RunWith(RobolectricTestRunner.class)
public class NewPersonalServiceTest {
    /**
     * Set only by open and torn down after each test; it stays null when a test fails before
     * opening the page, which is why teardown checks it.
     */
    private ActivityController<NewPersonalServiceActivity> mPage;

    @Before
    public void logIn() {
        // The IMOpenEvent carries StandInServer's url, so the router's requests and the accounts'
        // messages go to that server.
        IMPluginProxy.openIMRouter(new Gson().toJson(new IMOpenEvent("app", "key", "linkim-test", true, "1000000001",
                LinkUri.SERVER_ENV_TEST, StandInServer.get().url(), "token", "device")), null);
        // Drains login work posted to the main looper, so the clear below runs on a logged-in IM.
        idle();
        // Drops messages left by earlier tests; the exact row counts and positions asserted below
        // depend on an empty store.
        IM.getInstance().clear();
    }

    @After
    public void closeAndLogOut() {
        if (mPage != null) {
            // Runs the lifecycle in its normal order, so the page releases what it registered
            // before the IM router is closed.
            mPage.pause().stop().destroy();
        }
        IMPluginProxy.closeIMRouter("{}");
        // Lets logout work posted by closeIMRouter finish before the next test logs in again.
        idle();
    }

    @Test
    public void ownerFeedShowsEachKindAndItsIconsCallChatOrRefuseAndTheProfileOpens() throws Exception {
        Msg first = feed("yezhudongtai_agent", entrust("broadcast", "valid", "BJCY0001", "content", "急售，价格可谈"));
        feed("yezhudongtai_agent", entrust("price_apply", "valid", "BJCY0001", "reason", "周边成交价下调"));
        feed("yezhudongtai_agent", entrust("price_notify", "valid", "BJCY0001", "reason", "业主同意"));
        // Only the first message's conversation id is passed, yet three rows are expected, so all
        // messages from one account land in the same conversation.
        Activity page = open("yezhudongtai_agent", first.getConvId());

        assertEquals("业主动态", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        // One row per delivered message, in delivery order.
        assertEquals(3, rows().getCount());
        assertEquals("喊话内容 急售，价格可谈", text(row(0), R.id.reason_title) + " " + text(row(0), R.id.tv_change_reason));
        // The price_apply row formats the numeric fields: current_price 3505000 shows as 350.5万
        // and expect_price 3300000 as 330万. The price_notify row below instead shows the
        // ready-made current_price_new and expect_price_new strings.
        assertEquals("当前价格 350.5万 期望价格 330万", text(row(1), R.id.tv_origin_price_title) + " " + text(row(1), R.id.tv_current_price)
                + " " + text(row(1), R.id.tv_expect_price_title) + " " + text(row(1), R.id.tv_expect_price));
        assertEquals("原价 350万 调整后价格 330万", text(row(2), R.id.tv_origin_price_title) + " " + text(row(2), R.id.tv_current_price)
                + " " + text(row(2), R.id.tv_expect_price_title) + " " + text(row(2), R.id.tv_expect_price));
        // Only the price_notify row is checked for the operator contact block.
        assertEquals(View.VISIBLE, row(2).findViewById(R.id.ll_op_contact).getVisibility());

        // The owner chat icon starts ChatDetailActivity for owner_ucid, which is u-owner in every
        // entrust.
        row(0).findViewById(R.id.iv_owner_chat).performClick();
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(ChatDetailActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("u-owner", chat.getStringExtra("com.cydetec.sdk.chatui.conv.conv_user_id"));

        row(2).findViewById(R.id.iv_op_chat).performClick();
        // op_ucid is "0" in every entrust, and the operator chat icon answers with a no-permission
        // toast instead of opening a chat.
        assertEquals("暂无权限与其聊天", ShadowToast.getTextOfLatestToast());

        row(1).findViewById(R.id.iv_owner_call).performClick();
        // The call icon asks for confirmation with owner_mobile before dialing.
        assertEquals("确定拨打 13800000001 吗？", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());

        page.findViewById(R.id.btn_go_profile).performClick();
        Intent profile = shadowOf(page).getNextStartedActivity();
        assertEquals(AccountConvDetailActivity.class.getName(), profile.getComponent().getClassName());
        // The profile button passes the account id, not a conversation id, as userId.
        assertEquals("yezhudongtai_agent", profile.getStringExtra("userId"));
    }

    @Test
    public void aFeedMessageOfAnotherTypeOrWithoutDataShowsNoCardNotTheOneItsRecycledRowHeld() throws Exception {
        Msg first = feed("yezhudongtai_agent", entrust("broadcast", "valid", "BJCY0001", "content", "急售，价格可谈"));
        // price_cancel is a type the owner feed does not draw, and the next two messages carry no
        // data field and a non-200 type.
        feed("yezhudongtai_agent", entrust("price_cancel", "valid", "BJCY0002", "reason", "业主撤回"));
        // Type 200 with "{}" content has no data field to parse.
        IM.getInstance().deliverMsg("yezhudongtai_agent", 200, "{}");
        IM.getInstance().deliverMsg("yezhudongtai_agent", -1, "欢迎关注业主动态");
        open("yezhudongtai_agent", first.getConvId());

        ListView list = mPage.get().findViewById(R.id.lv_chat);
        // Each card-less row is rendered into row 0's broadcast view, so a row that only skips
        // filling would still show the broadcast card; ll_content must be hidden explicitly.
        for (int position = 1; position < 4; position++) {
            View recycled = rows().getView(position, row(0), list);
            assertEquals(View.GONE, recycled.findViewById(R.id.ll_content).getVisibility());
        }
        // The reverse case: a hidden view reused for a card row must be made visible again.
        assertEquals(View.VISIBLE, rows().getView(0, row(1), list).findViewById(R.id.ll_content).getVisibility());
    }

    @Test
    public void ownerEntrustClaimsAValidOneOpensADoneOneAndRefusesAnEmptyHouseCode() throws Exception {
        // Owner-entrust messages have no type; the status and house_code decide what each button
        // does.
        Msg valid = feed("yezhuweituo", entrust(null, "valid", "BJCY0003", "delegation_id", "D3003"));
        feed("yezhuweituo", entrust(null, "done", "BJHD0009", "delegation_id", "D3009"));
        feed("yezhuweituo", entrust(null, "expire", "", "delegation_id", "D3010"));
        Activity page = open("yezhuweituo", valid.getConvId());
        assertEquals("业主委托", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());

        // The expire entry has an empty house_code, so its detail button refuses with a toast
        // instead of opening anything.
        row(2).findViewById(R.id.btn_house_detail_action).performClick();
        assertEquals("房源信息有误，无法查看", ShadowToast.getTextOfLatestToast());

        row(1).findViewById(R.id.btn_get_house_action).performClick();
        Intent house = shadowOf(page).getNextStartedActivity();
        assertEquals(HostPageActivity.class.getName(), house.getComponent().getClassName());
        // A done entrust's claim button opens the house page with house_code as HOUSE_ID rather
        // than claiming.
        assertEquals("BJHD0009", house.getStringExtra(ConstantUtil.HOUSE_ID));

        row(0).findViewById(R.id.btn_get_house_action).performClick();
        // Claiming a valid entrust goes to the server asynchronously; the page closes once the
        // claim succeeds, so the test polls for finishing before reading the toast.
        waitFor(page::isFinishing);
        assertEquals("认领成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTimeHeaderShowsOnlyMoreThanAMinuteAfterTheRowAbove() throws Exception {
        Msg first = feed("yezhudongtai_agent", entrust("broadcast", "valid", "BJCY0001", "content", "一"));
        Msg second = feed("yezhudongtai_agent", entrust("broadcast", "valid", "BJCY0001", "content", "二"));
        Msg third = feed("yezhudongtai_agent", entrust("broadcast", "valid", "BJCY0001", "content", "三"));
        // Gaps are set before open so the list is first built with them: exactly 60000 ms must not
        // show a header, while 60001 ms must.
        second.setSendTime(first.getSendTime() + 60000);
        third.setSendTime(second.getSendTime() + 60001);
        open("yezhudongtai_agent", first.getConvId());

        // The first row has no row above and always shows its time header.
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.view_chat_item_base_time).getVisibility());
        assertEquals(View.GONE, row(1).findViewById(R.id.view_chat_item_base_time).getVisibility());
        assertEquals(View.VISIBLE, row(2).findViewById(R.id.view_chat_item_base_time).getVisibility());
    }

    @Test
    public void onlyAValidEntrustCanBeClaimedAndAClaimTheServerRefusesKeepsThePage() throws Exception {
        Msg expired = feed("yezhuweituo", entrust(null, "valid", "BJHD0002", "delegation_id", "D3002"));
        feed("yezhuweituo", entrust(null, "done", "BJHD0009", "delegation_id", "D3009"));
        feed("yezhuweituo", entrust(null, "reject", "BJHD0010", "delegation_id", "D3010"));
        Activity page = open("yezhuweituo", expired.getConvId());

        // Each row contributes "text enabled|": valid offers an enabled claim, done an enabled
        // detail view, and reject a disabled expired label.
        assertEquals("认领 true|查看详情 true|已失效 false|", claimButton(0) + claimButton(1) + claimButton(2));
        row(0).findViewById(R.id.btn_get_house_action).performClick();
        // Gives the refused claim time to come back; after idling, the page must still be open.
        Thread.sleep(500);
        idle();
        assertFalse(page.isFinishing());
    }

    /** The account sends me a message whose content is a BusinessFunctionMsgBean around the entrust. */
    private static Msg feed(String account, Map<String, Object> entrust) throws Exception {
        // The entrust is JSON-encoded twice: it becomes a string under "data", and that map is
        // encoded again as the message content. 200 is the message type the page parses;
        // deliverMsg returns the stored Msg, whose conversation id open needs.
        return IM.getInstance().deliverMsg(account, 200, new Gson().toJson(Collections.singletonMap("data", new Gson().toJson(entrust))));
    }

    /**
     * Every entrust shares the same owner, operator and price fields. key and value add the one
     * field a test cares about, such as content, reason or delegation_id. The LinkedHashMap keeps
     * the JSON in insertion order.
     */
    private static Map<String, Object> entrust(String type, String status, String houseCode, String key, Object value) {
        Map<String, Object> entrust = new LinkedHashMap<>();
        entrust.put("type", type);
        entrust.put("status", status);
        entrust.put("msg_title", "业主消息");
        entrust.put("house_code", houseCode);
        entrust.put("current_price", 3505000);
        entrust.put("expect_price", 3300000);
        entrust.put("current_price_new", "350万");
        entrust.put("expect_price_new", "330万");
        entrust.put("owner_name", "王先生");
        entrust.put("owner_ucid", "u-owner");
        entrust.put("owner_mobile", "13800000001");
        entrust.put("op_name", "运营小李");
        entrust.put("op_ucid", "0");
        entrust.put(key, value);
        return entrust;
    }

    /** Opens the account's page as the notification list does, through the jump dependency. */
    private Activity open(String account, long convId) {
        AccountInfo info = new AccountInfo();
        info.accountId = account;
        // The jump dependency needs a started activity to start from. The intent it starts is
        // captured and used to build the page, so the page receives exactly the extras the real
        // jump sets.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ChatUiSdk.getChatJumpActivityDependency().jumpToSystemAccountActivity(host, info, null, convId);
        mPage = Robolectric.buildActivity(NewPersonalServiceActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        // Lets the page's first load of messages, posted to the main looper, fill the list before
        // the test reads it.
        idle();
        return mPage.get();
    }

    private ListAdapter rows() {
        ListView list = mPage.get().findViewById(R.id.lv_chat);
        // The list has header views, so its adapter is a HeaderViewListAdapter. The wrapped
        // adapter's positions match message order without a header offset.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private View row(int position) {
        // Each call renders a fresh view with no convertView, so two calls for the same position
        // return different views.
        return rows().getView(position, null, (ListView) mPage.get().findViewById(R.id.lv_chat));
    }

    private String claimButton(int position) {
        Button button = row(position).findViewById(R.id.btn_get_house_action);
        return button.getText() + " " + button.isEnabled() + "|";
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Runs every task queued on the main looper up to now; background threads are not waited
        // for.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Polls up to 250 times with 20 ms sleeps, about five seconds, idling the looper each
        // round so callbacks from the server answer can run.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
