/*
 * Tests the conversation lists after a login on StandInServer: MessageListActivity, and the
 * category and search fragments hosted in a plain FragmentActivity. Each test clears the IM data
 * and then plays other users by delivering messages through the SDK. It then reads each row of the
 * visible list as "name|content|unread". shownList lays the list out very tall so every row is a
 * real child view. The scroll test uses layOut instead, which is one 800-pixel screen, so only a
 * page is visible. Activities opened here are recorded in mOpened and destroyed in closeAndLogOut
 * before the router closes.
 */
package com.cydetec.link.im.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.link.im.IMPluginProxy;
import com.cydetec.link.im.R;
import com.cydetec.link.im.ui.fragment.LinkCategoryConversationListFragment;
import com.cydetec.link.im.ui.fragment.LinkSearchConversationFragment;
import com.cydetec.link.net.api.LinkUri;
import com.cydetec.link.util.UIUtils;
import com.cydetec.plugin.linkim.event.IMOpenEvent;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.component.option.MsgOptionsConfigSP;
import com.cydetec.sdk.chatui.conv.event.FastPositionUnreadConvEvent;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.im.bean.DraftBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.stubs.server.StandInServer;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The conversation lists as the host shows them, logged in: MessageListActivity, and the category
 * list and the search as fragments in a host page. The other users are played with the IM
 * stand-in's server side.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationListTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Every controller built by open, taken through pause, stop and destroy after each test.
     */
    private final List<ActivityController<?>> mOpened = new ArrayList<>();

    @Before
    public void logIn() {
        // The recommend-list URL is pointed at StandInServer before the router opens.
        System.setProperty("bkm.list.url", StandInServer.get().url() + "api/recommend/list?");
        IMPluginProxy.openIMRouter(new Gson().toJson(new IMOpenEvent("app", "key", "linkim-test", true, "1000000001",
                LinkUri.SERVER_ENV_TEST, StandInServer.get().url(), "token", "device")), null);
        idle();
        // Clearing after the login means each test starts with no conversations, whatever earlier
        // tests left.
        IM.getInstance().clear();
    }

    @After
    public void closeAndLogOut() {
        for (ActivityController<?> opened : mOpened) {
            opened.pause().stop().destroy();
        }
        IMPluginProxy.closeIMRouter("{}");
        idle();
    }

    @Test
    public void job1TheMessageTabListsNewestFirstANewMessageRaisesItsConvAndTheChatReadsIt() throws Exception {
        // u3's message comes last, so u3 is listed first, and each row starts with one unread.
        IM.getInstance().deliverMsg("u2", -1, "你好");
        IM.getInstance().deliverMsg("u3", -1, "晚上好");
        ActivityController<MessageListActivity> list = open(MessageListActivity.class);
        assertEquals("[u3|晚上好|1, u2|你好|1]", rows(list.get()).toString());

        // A new message raises u2 above u3 and takes its unread count from 1 to 2.
        IM.getInstance().deliverMsg("u2", -1, "在吗");
        idle();
        assertEquals("[u2|在吗|2, u3|晚上好|1]", rows(list.get()).toString());

        // The click only records the chat Intent on the application's shadow, so the chat screen
        // is built from it by hand below.
        shownList(list.get()).getChildAt(0).performClick();
        Intent chat = shadowOf(mApp).getNextStartedActivity();
        assertEquals(ChatDetailActivity.class.getName(), chat.getComponent().getClassName());
        // The list is paused and stopped while the chat runs and restarted after, as when coming
        // back from a chat; u2's row then has no unread.
        list.pause().stop();
        ActivityController<?> chatScreen = Robolectric.buildActivity(ChatDetailActivity.class, chat).setup();
        idle();
        chatScreen.pause().stop().destroy();
        list.restart().start().resume();
        idle();
        assertEquals("[u2|在吗|, u3|晚上好|1]", rows(list.get()).toString());
    }

    @Test
    public void job2TheNotificationTabListsTheAccountsOpensTheirPagesClearingEachAndClearsThemAll() throws Exception {
        // The two accounts are created as type-3 conversations before any message, and they are
        // expected on tab 1 rather than among the chats.
        IM.getInstance().createConv(Collections.singletonList("LINK_HOUSE_NEWS"), 3, null);
        IM.getInstance().createConv(Collections.singletonList("yezhuweituo"), 3, null);
        idle();
        IM.getInstance().deliverMsg("LINK_HOUSE_NEWS", -1, "新房源");
        IM.getInstance().deliverMsg("LINK_HOUSE_NEWS", -1, "又一套");
        Msg entrust = IM.getInstance().deliverMsg("yezhuweituo", -1, "新委托");
        IM.getInstance().deliverMsg("u2", -1, "你好");
        Activity host = show(new LinkCategoryConversationListFragment());
        // The first tab lists only the chat with u2; the two accounts are not on it.
        assertEquals("[u2|你好|1]", rows(host).toString());

        tab(host, 1).performClick();
        idle();
        // Newest first: yezhuweituo's single message puts it on top with 1, and LINK_HOUSE_NEWS
        // shows its later message with 2.
        assertEquals("[yezhuweituo|新委托|1, LINK_HOUSE_NEWS|又一套|2]", rows(host).toString());
        shownList(host).getChildAt(0).performClick();
        Intent page = shadowOf(mApp).getNextStartedActivity();
        assertEquals(NewPersonalServiceActivity.class.getName(), page.getComponent().getClassName());
        // The page receives the conversation id of the entrust message delivered above.
        assertEquals(entrust.getConvId(), page.getLongExtra("com.torneza.im.owner.KEY_SERVICE_CONV_ID", 0));
        idle();
        // Opening the account's page clears only its own unread count; the other keeps 2.
        assertEquals("[yezhuweituo|新委托|, LINK_HOUSE_NEWS|又一套|2]", rows(host).toString());

        shown(host).findViewById(com.cydetec.sdk.chatui.R.id.chatui_conv_list_clear_all).performClick();
        assertEquals("确定将所有通知标为已读吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Confirming with the positive button clears every account's count on this tab.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("[yezhuweituo|新委托|, LINK_HOUSE_NEWS|又一套|]", rows(host).toString());
    }

    @Test
    public void job3TheBackButtonClosesTheMessageListAndTheCategoryListHasNoneButPadsAndScalesItsText() {
        Activity messages = open(MessageListActivity.class).get();
        View back = messages.findViewById(R.id.base_title_action_back);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertTrue(messages.isFinishing());

        // With scale 1.4, showing the category fragment is expected to set the app configuration's
        // fontScale to 1.4.
        MsgOptionsConfigSP.getInstance().setFontScale(1.4f);
        Activity host = show(new LinkCategoryConversationListFragment());
        assertEquals(View.GONE, host.findViewById(R.id.base_title_action_back).getVisibility());
        View root = ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0);
        // The category list has no back button, and its root is padded down by the status bar
        // height instead.
        assertEquals(UIUtils.getStatusBarHeight(mApp), root.getPaddingTop());
        assertEquals(1.4f, mApp.getResources().getConfiguration().fontScale, 0f);
        MsgOptionsConfigSP.getInstance().setFontScale(1f);
        // The fragment is shown once more after the scale goes back to 1, the same step that
        // applied 1.4 above.
        show(new LinkCategoryConversationListFragment());
    }

    @Test
    public void job4TheEventScrollsToTheNextUnreadConversationAndFromTheTopAtTheEnd() throws Exception {
        // Thirty chats, u00 to u29, delivered in order, so newest first puts u(i) at position 29 −
        // i; only u15 (position 14) and u05 (position 24) keep unread.
        for (int i = 0; i < 30; i++) {
            Msg msg = IM.getInstance().deliverMsg(String.format("u%02d", i), -1, "第" + i + "条");
            if (i != 15 && i != 5) {
                ChatUiSdk.clearConvMsgUnreadCount(msg.getConvId(), null);
            }
        }
        Activity host = show(new LinkCategoryConversationListFragment());
        RecyclerView list = shownList(host);
        // One 800-pixel screen, so scrolling changes which positions are visible.
        layOut(list);
        LinearLayoutManager layoutManager = (LinearLayoutManager) list.getLayoutManager();
        // u15 is the 15th from the top and goes to the top; u05, the 25th, is on the last page
        EventBus.getDefault().post(new FastPositionUnreadConvEvent());
        layOut(list);
        assertEquals(14, layoutManager.findFirstVisibleItemPosition());
        EventBus.getDefault().post(new FastPositionUnreadConvEvent());
        layOut(list);
        // u05 at position 24 cannot reach the top because the list ends at 29, so the list stops
        // with 29 as the last visible row.
        assertTrue(layoutManager.findFirstVisibleItemPosition() > 14 && layoutManager.findFirstVisibleItemPosition() <= 24);
        assertEquals(29, layoutManager.findLastVisibleItemPosition());
        // After the last unread, the next event starts again from the top, back to position 14.
        EventBus.getDefault().post(new FastPositionUnreadConvEvent());
        layOut(list);
        assertEquals(14, layoutManager.findFirstVisibleItemPosition());
    }

    @Test
    public void job5SearchFindsConversationsByNameAndByMessageTextAndAnEmptyKeywordNothing() throws Exception {
        // u2 gets one message and u3 gets two, so the hits' counts can be told apart.
        IM.getInstance().deliverMsg("u2", -1, "明天看房");
        IM.getInstance().deliverMsg("u3", -1, "报价单发你了");
        IM.getInstance().deliverMsg("u3", -1, "好的");
        Activity host = show(new LinkSearchConversationFragment());
        // Before any keyword is typed, the empty view is already shown.
        View nothingFound = host.findViewById(com.cydetec.sdk.chatui.R.id.chatui_search_conv_empty);
        assertEquals(View.VISIBLE, nothingFound.getVisibility());
        assertEquals("没有符合条件的会话", ((TextView) ((ViewGroup) nothingFound).getChildAt(0)).getText().toString());

        EditText input = host.findViewById(com.cydetec.sdk.chatui.R.id.chatui_search_conv_input);
        // "U2" finds u2, so a name match ignores case.
        input.setText("U2");
        idle();
        assertEquals("[u2|明天看房|1]", searched(host).toString());
        input.setText("报价");
        idle();
        // A text hit shows the matching message, not u3's later "好的", together with the
        // conversation's unread 2.
        assertEquals("[u3|报价单发你了|2]", searched(host).toString());
        // A keyword of only a space counts as empty: no rows, and the empty view shows again.
        input.setText(" ");
        idle();
        assertEquals("[]", searched(host).toString());
        assertEquals(View.VISIBLE, nothingFound.getVisibility());
    }

    @Test
    public void myOwnMessageRaisesItsConvWithoutUnreadADraftShowsInItsPlaceAndBigCountsAreCut() throws Exception {
        Msg first = IM.getInstance().deliverMsg("u2", -1, "你好");
        // 100 unread messages are shown as "99+".
        for (int i = 0; i < 100; i++) {
            IM.getInstance().deliverMsg("u3", -1, "第" + i + "条");
        }
        Activity host = open(MessageListActivity.class).get();
        assertEquals("[u3|第99条|99+, u2|你好|1]", rows(host).toString());

        Msg mine = new Msg();
        mine.setConvId(first.getConvId());
        mine.setMsgType(-1);
        mine.setMsgContent("我到了");
        // My own message in u2's chat moves it to the top with my text, and leaves its unread
        // count at 1.
        IM.getInstance().sendMsg(mine, null);
        idle();
        assertEquals("[u2|我到了|1, u3|第99条|99+]", rows(host).toString());

        DraftBean draft = new DraftBean();
        draft.setConvId(first.getConvId());
        draft.setMsgType(-1);
        draft.setContent("稍等");
        IM.getInstance().insertOrUpdateDraft(draft, null);
        idle();
        // A saved draft takes the place of the last message, prefixed "[草稿]".
        assertEquals("[u2|[草稿]稍等|1, u3|第99条|99+]", rows(host).toString());
    }

    @Test
    public void issue5Job4TheLongPressMenuListsItsItemsAndRunsTheChosenOne() throws Exception {
        IM.getInstance().deliverMsg("u2", -1, "你好");
        Activity host = open(MessageListActivity.class).get();

        shownList(host).getChildAt(0).performLongClick();
        // Long press on an unread row offers two items, and item 0 marks the row read.
        assertEquals("[标为已读, 修改分组]", menu().toString());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        assertEquals("[u2|你好|]", rows(host).toString());

        shownList(host).getChildAt(0).performLongClick();
        // Once the row is read, "标为已读" drops out, so item 0 is now the group change.
        assertEquals("[修改分组]", menu().toString());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // This file's texts joins with no separator, so the dialog's two texts run together with
        // the newline inside them.
        assertEquals("ChangeContactGroupDialog\nu2", texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    }

    private <T extends Activity> ActivityController<T> open(Class<T> cls) {
        ActivityController<T> controller = Robolectric.buildActivity(cls).setup();
        mOpened.add(controller);
        idle();
        return controller;
    }

    /** The host app's page showing the fragment. */
    private Activity show(Fragment fragment) {
        ActivityController<FragmentActivity> host = open(FragmentActivity.class);
        // commitNow adds the fragment synchronously under android.R.id.content, and idle then runs
        // its posted work.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return host.get();
    }

    private static View tab(Activity host, int index) {
        // Tabs are the children of the tab strip in order, so index 1 is the second tab.
        return ((ViewGroup) host.findViewById(com.cydetec.sdk.chatui.R.id.chatui_conv_list_tabs)).getChildAt(index);
    }

    /** The shown tab's view. */
    private static View shown(Activity host) {
        // Tabs are hidden rather than removed, so the first visible child of the content is the
        // one on show.
        ViewGroup content = host.findViewById(com.cydetec.sdk.chatui.R.id.chatui_conv_list_content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i).getVisibility() == View.VISIBLE) {
                return content.getChildAt(i);
            }
        }
        throw new AssertionError("no tab shown");
    }

    private static RecyclerView shownList(Activity host) {
        RecyclerView list = shown(host).findViewById(com.cydetec.sdk.chatui.R.id.chatui_conv_list);
        // A 100000-pixel-tall layout makes every row a child view, so rows sees all of them and
        // not just one screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 100000);
        return list;
    }

    /** Each row of the shown tab: name, message and unread count. */
    private static List<String> rows(Activity host) {
        return rows(shownList(host));
    }

    private static List<String> searched(Activity host) {
        RecyclerView list = host.findViewById(com.cydetec.sdk.chatui.R.id.chatui_search_conv_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 100000);
        return rows(list);
    }

    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A hidden unread badge is read as an empty count.
            TextView unread = row.findViewById(com.cydetec.sdk.chatui.R.id.chatui_conv_item_unread);
            rows.add(text(row, com.cydetec.sdk.chatui.R.id.chatui_conv_item_name) + "|"
                    + text(row, com.cydetec.sdk.chatui.R.id.chatui_conv_item_content) + "|"
                    + (unread.getVisibility() == View.VISIBLE ? unread.getText() : ""));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Lays the list out one screen high. */
    private static void layOut(RecyclerView list) {
        // This also undoes shownList's tall layout, so visible positions reflect one 800-pixel
        // screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    private static List<CharSequence> menu() {
        // The items of the latest AlertDialog, which is the long-press menu.
        return Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
    }

    private static String texts(View view) {
        // A TextView gives its text whether or not it is visible, unlike RelayTestBase.texts.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
