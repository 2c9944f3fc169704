/*
 * Each test opens real activities with intents, clicks rows and dialog buttons the way a user
 * would, and waits until the target conversation's stored messages match. Stored messages are
 * written as type:content pairs, with -1 marking text. RelayTestBase supplies open, picker, msg,
 * row, lines, stored and the waits. The helpers here reach the relay dialog and the list adapters
 * that sit under a header row.
 */
package com.cydetec.link.im.relay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.link.bus.ModuleUri;
import com.cydetec.link.im.R;
import com.cydetec.link.im.ui.ChatDetailActivity;
import com.cydetec.link.im.ui.ChooseVrIntentActivity;
import com.cydetec.link.im.ui.ChooseWorkmateActivity;
import com.cydetec.link.im.ui.ChooseWorkmateSearchActivity;
import com.cydetec.link.im.ui.IMRouterActivity;
import com.cydetec.router2.HostPageActivity;
import com.cydetec.router2.Router;
import com.cydetec.router2.annotation.Param;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.conv.chat.ChatActivity;
import com.cydetec.sdk.im.bean.ConvBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/**
 * One test a job of forwarding: the picker from the chat's message menu, the confirm dialog, the
 * colleague screens, a callback schema, the VR house card and the overseas customer.
 */
public class RelayJobsTest extends RelayTestBase {
    /**
     * The content of a VR house card, which job5 sends with type 2.
     */
    private static final String VR_HOUSE = "{\"houseDictionaryID\":\"101102345678\",\"houseCode\":\"BJCY0001\"}";

    @Test
    public void job1TheChatsForwardOpensThePickerWithTabsRecentChatsFollowedMyOrgAndGroupsAndSearchFindsContacts() throws Exception {
        // Gives the picker a recent chat and a recent group before it opens.
        IM.getInstance().deliverMsg("u2", -1, "周末看房吗");
        IM.getInstance().createGroupConv("看房群", Arrays.asList("u3", ME));
        ChatDetailActivity chat = open(ChatDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ChatDetailActivity.class).putExtras(ChatActivity.buildExtras().userId("u2").get()));
        RecyclerView messages = chat.findViewById(com.cydetec.sdk.chatui.R.id.chatui_chat_list);
        ((ViewGroup) messages.getLayoutManager().findViewByPosition(0).findViewById(com.cydetec.sdk.chatui.R.id.fl_chat_msg_content))
                .getChildAt(0).performLongClick();
        // The first item of the long-press menu starts the picker, carrying the message's content.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        ChatRelayNewActivity picker = open(ChatRelayNewActivity.class, shadowOf(chat).getNextStartedActivity());
        waitFor("contacts", () -> lines(picker).contains("我的关注"));

        // The expected lines in order: the tab headers, then each section title followed by its
        // entries indented two spaces. A colleague who belongs to several groups is listed under
        // each of them.
        assertEquals(Arrays.asList("二手房客户", "新房客户", "职能同事", "最近联系人", "  u2", "最近群聊", "  看房群",
                "我的关注", "重点客户", "  赵先生", "  钱女士", "合作同事", "  张伟 海淀二店", "跨店合作", "上海同事", "  王芳 浦东三店",
                "我的组织", "朝阳一店 我的组织", "  李雪 朝阳一店", "  王小明 朝阳一店",
                "朝阳大区", "  李雪 朝阳一店", "  王小明 朝阳一店"), lines(picker));
        assertEquals("周末看房吗", picker.getIntent().getStringExtra(ChatRelayNewActivity.MSG_CONTENT));

        ((EditText) picker.findViewById(R.id.et_search_keyword)).setText("王");
        // Lets the keyword change run; two contacts match and are shown in the search list.
        idle();
        ListView found = picker.findViewById(com.cydetec.sdk.chatui.R.id.chatui_lv_search_contacts);
        waitFor("search", () -> found.getAdapter().getCount() == 2);
        assertEquals("王小明 朝阳一店", texts(found.getAdapter().getView(0, null, found)));
        assertEquals("王芳 浦东三店", texts(found.getAdapter().getView(1, null, found)));
    }

    @Test
    public void job2OneTargetOpensItsChatWithTheMessageSeveralGetTheMessageAndNoteAndCancelSendsNothing() throws Exception {
        IM.getInstance().deliverMsg("u2", -1, "你好");
        ConvBean group = IM.getInstance().createGroupConv("看房群", Arrays.asList("u3", ME));
        ChatRelayNewActivity picker = picker(msg(-1, "转发的话"));
        // In single mode, clicking one row asks for confirmation. Pressing sure opens that chat,
        // which sends the message after the existing one, and the picker finishes.
        row(picker, "u2").performClick();
        dialogButton(R.id.btn_sure).performClick();
        open(ChatDetailActivity.class, shadowOf(picker).getNextStartedActivity());
        waitFor("sent to u2", () -> "[-1:你好, -1:转发的话]".equals(stored("u2")));
        assertTrue(picker.isFinishing());

        String card = "{\"title\":\"好房推荐\",\"url\":\"https://m.service.example/house/1\"}";
        ChatRelayNewActivity multi = picker(msg(99, card));
        // The title's right button switches the picker to multi-select. After a group and a
        // contact are picked, the same button opens the confirm dialog, which is first cancelled
        // to show that cancelling sends nothing.
        multi.findViewById(R.id.base_title_right_text_btn).performClick();
        row(multi, "看房群").performClick();
        row(multi, "赵先生").performClick();
        multi.findViewById(R.id.base_title_right_text_btn).performClick();
        dialogButton(R.id.btn_cancel).performClick();
        multi.findViewById(R.id.base_title_right_text_btn).performClick();
        assertEquals("分别发送给：", texts(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_title)));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.add_msg_et)).setText(" 有空聊聊 ");
        // The note is sent trimmed, after the card, to each target.
        dialogButton(R.id.btn_sure).performClick();
        waitFor("sent to both", () -> ("[99:" + card + ", -1:有空聊聊]").equals(stored("c2000001")));
        // The group starts with its creation notice of type 160, then receives the card and the
        // note.
        assertEquals("[160:{\"operator\":\"u3\"}, 99:" + card + ", -1:有空聊聊]", contents(stored(group.convId)));
        assertFalse("one chat only", stored("u2").contains("好房推荐"));
    }

    @Test
    public void job3TheColleagueTabListsColleaguesRelaysToOneAndItsSearchFindsByKeyword() throws Exception {
        ChatRelayNewActivity picker = picker(msg(-1, "转发的话"));
        // The colleague tab starts ChooseWorkmateActivity and passes the message on.
        row(picker, "职能同事").performClick();
        Intent started = shadowOf(picker).getNextStartedActivity();
        assertEquals("转发的话", started.getStringExtra(ChatRelayNewActivity.MSG_CONTENT));
        ChooseWorkmateActivity colleagues = open(ChooseWorkmateActivity.class, started);
        ListView list = colleagues.findViewById(R.id.list);
        // The colleague list sits under a header, so rows() reads the wrapped adapter.
        waitFor("colleagues", () -> rows(list).size() == 4);
        assertEquals("[王小明 朝阳一店, 李雪 朝阳一店, 张伟 海淀二店, 王芳 浦东三店]", rows(list).toString());
        // Position 1 of the wrapped adapter is the second colleague; clicking it opens the
        // single-target dialog.
        wrapped(list).getView(1, null, list).performClick();
        assertEquals("发送给：", texts(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_title)));
        dialogButton(R.id.btn_sure).performClick();
        open(ChatDetailActivity.class, shadowOf(colleagues).getNextStartedActivity());
        waitFor("sent to 李雪", () -> "[-1:转发的话]".equals(stored("1000000003")));

        ChooseWorkmateActivity again = open(ChooseWorkmateActivity.class, started);
        // Position 0 of the header adapter is the header row, which holds the search entry.
        list(again).getAdapter().getView(0, null, list(again)).findViewById(R.id.ll_search).performClick();
        ChooseWorkmateSearchActivity search = open(ChooseWorkmateSearchActivity.class, shadowOf(again).getNextStartedActivity());
        EditText keyword = search.findViewById(R.id.et_search);
        // Searching with an empty keyword only shows a toast.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入同事姓名或系统号", ShadowToast.getTextOfLatestToast());
        keyword.setText("王");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = search.findViewById(R.id.list);
        waitFor("found", () -> rows(found).size() == 2);
        assertEquals("[王小明 朝阳一店, 王芳 浦东三店]", rows(found).toString());
        keyword.setText("无此同事");
        // A keyword with no match empties the list.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("cleared", () -> rows(found).isEmpty());
    }

    /**
     * Filled by pickedUsers when the router calls it.
     */
    static ArrayList<String> sPicked;

    public static void pickedUsers(@Param("activity") Activity activity, @Param("userlist") ArrayList<String> users) {
        sPicked = users;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void job4ACallbackSchemaGetsThePickedUserIdsInsteadOfASend() throws Exception {
        // A first call through Router comes before sMethods is edited. The callback schema is then
        // mapped by reflection to pickedUsers.
        Router.create("lianjiaatom://none").call();
        Field methods = Router.class.getDeclaredField("sMethods");
        methods.setAccessible(true);
        Method route = RelayJobsTest.class.getDeclaredMethod("pickedUsers", Activity.class, ArrayList.class);
        ((Map<String, Method>) methods.get(null)).put("lianjiaatom://host/picked_users", route);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatRelayNewActivity.class)
                .putExtra(ChatRelayNewActivity.MSG_TYPE, -1).putExtra(ChatRelayNewActivity.MSG_CONTENT, "名片")
                .putExtra(ChatRelayNewActivity.FLAG_CALLBACK_SCHEMA, "lianjiaatom://host/picked_users");
        ChatRelayNewActivity picker = open(ChatRelayNewActivity.class, intent);
        waitFor("contacts", () -> lines(picker).contains("我的关注"));
        row(picker, "钱女士").performClick();
        // With a callback schema, clicking a row hands the picked ids to that route instead of
        // opening the confirm dialog.
        assertEquals(Arrays.asList("c2000002"), sPicked);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void job5AnOnlineViewingCardListsCustomersThenChooseVrIntentPreviewsTheHouseAndSendOpensTheChat() throws Exception {
        ChatRelayNewActivity picker = picker(msg(2, VR_HOUSE));
        // A VR card hides search and multi-select and lists customers only.
        assertEquals(View.GONE, picker.findViewById(R.id.search_ll).getVisibility());
        assertEquals(View.GONE, picker.findViewById(R.id.base_title_right_text_btn).getVisibility());
        assertTrue(lines(picker).containsAll(Arrays.asList("  赵先生", "  钱女士")));
        assertFalse(lines(picker).toString().contains("张伟"));
        row(picker, "赵先生").performClick();
        // Clicking a customer starts ChooseVrIntentActivity with that customer's id.
        Intent started = shadowOf(picker).getNextStartedActivity();
        assertEquals("c2000001", started.getStringExtra(ChooseVrIntentActivity.RECEIVER_ID));

        ChooseVrIntentActivity vr = open(ChooseVrIntentActivity.class, started);
        waitFor("preview", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog preview = ShadowAlertDialog.getLatestAlertDialog();
        // The preview's texts are read from the parent view of the house image.
        assertEquals("朝阳公园南门 两居 2室1厅 | 90㎡ | 南北 560万", texts((View) preview.findViewById(R.id.iv_house_img).getParent()));
        // Confirming opens the chat with the VR page as its redirect URL and the house code in its
        // source, then finishes the screen.
        preview.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent chat = shadowOf(vr).getNextStartedActivity();
        assertEquals("c2000001", chat.getStringExtra("com.cydetec.sdk.chatui.conv.conv_user_id"));
        assertEquals("https://vr.service.example/house/101102345678", chat.getStringExtra("com.cydetec.sdk.chatui.conv.redirect_url"));
        assertEquals("{\"port\":\"agent_ershoufang_vrdaikan\",\"house_code\":\"BJCY0001\"}", chat.getStringExtra("com.cydetec.sdk.chatui.conv.conv_src"));
        assertTrue(vr.isFinishing());
    }

    /**
     * 海外客户 (a tab when the host's config has OVERSEA_CUSTOMER; its click is played here) opens the
     * host's customer picker for request 1000; its answer opens the chat with that customer.
     */
    @Test
    public void job6AnOverseasCustomerChosenInTheHostsPickerOpensTheChatWithThatCustomer() throws Exception {
        ChatRelayNewActivity picker = picker(msg(-1, "海外好房"));
        picker.onOtherContactClick(OtherContactKey.KEY_OVERSEA);
        ShadowActivity.IntentForResult host = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(ChatRelayNewActivity.OVERSEA_REQUESTCODE, host.requestCode);
        assertEquals(ModuleUri.Other.URL_CUSTOMER_OVERSEA_CHOOSE, host.intent.getStringExtra(HostPageActivity.EXTRA_URI));
        shadowOf(picker).clearNextStartedActivities();
        // A result with a ucid but no name opens nothing.
        shadowOf(picker).receiveResult(host.intent, Activity.RESULT_OK, new Intent().putExtra("ucid", "o3000001"));
        assertNull(shadowOf(picker).getNextStartedActivity());

        // With both fields, the picker routes to ChatDetailActivity through IMRouterActivity and
        // passes the name as userName.
        shadowOf(picker).receiveResult(host.intent, Activity.RESULT_OK,
                new Intent().putExtra("ucid", "o3000001").putExtra("name", "Mr. Lee"));
        Intent router = shadowOf(picker).getNextStartedActivity();
        assertEquals("ChatDetailActivity", router.getStringExtra("id"));
        assertEquals("Mr. Lee", router.getBundleExtra("data").getString("userName"));
        IMRouterActivity routerActivity = open(IMRouterActivity.class, router);
        open(ChatDetailActivity.class, shadowOf(routerActivity).getNextStartedActivity());
        waitFor("sent to the customer", () -> "[-1:海外好房]".equals(stored("o3000001")));
        assertTrue(picker.isFinishing() && routerActivity.isFinishing());
    }

    /**
     * Fails unless the latest dialog is a RelayMsgDialog, then finds the view with the given id
     * inside it.
     */
    private static View dialogButton(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("relay dialog", dialog instanceof RelayMsgDialog);
        return dialog.findViewById(id);
    }

    private static ListView list(Activity activity) {
        return activity.findViewById(R.id.list);
    }

    private static com.cydetec.link.im.ui.adapter.BaseListAdapter<?> wrapped(ListView list) {
        // The list's adapter is a HeaderViewListAdapter around a BaseListAdapter, and positions in
        // the wrapped adapter skip the header.
        return (com.cydetec.link.im.ui.adapter.BaseListAdapter<?>) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static java.util.List<String> rows(ListView list) {
        // Each row is built from the wrapped adapter and turned into its joined texts, in adapter
        // order.
        java.util.List<String> rows = new ArrayList<>();
        for (int i = 0; i < wrapped(list).getCount(); i++) {
            rows.add(texts(wrapped(list).getView(i, null, list)));
        }
        return rows;
    }
}
