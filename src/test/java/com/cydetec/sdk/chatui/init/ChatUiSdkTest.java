/*
 * Checks the dependencies ChatUiSdk hands out once IMPluginProxy has set them up, mostly by
 * starting pages from mHost and reading them back. opened() drains Robolectric's queue of started
 * intents, naming a host page by its URI extra and any other page by its short class name, with
 * chosen extras appended. routerCalls() and logs() read ShadowLog for unanswered method routes and
 * analytics events. Login is shared static state: logIn() opens the IM router as agent 1000000001
 * and closeIMRouter logs out. The @Before step drops the cached UIConfig so no test sees another's
 * host config.
 */
package com.cydetec.sdk.chatui.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cydetec.link.bus.ModuleUri;
import com.cydetec.link.im.IMPluginProxy;
import com.cydetec.link.im.option.KeMsgOptionsActivity;
import com.cydetec.link.net.api.LinkUri;
import com.cydetec.link.pluginim.BuildConfig;
import com.cydetec.link.util.ConstantUtil;
import com.cydetec.link.util.UIConfig;
import com.cydetec.plugin.linkim.event.IMOpenEvent;
import com.cydetec.router2.HostPageActivity;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatFunctionItem;
import com.cydetec.sdk.chatui.conv.convlist.ConvListFoldedAccountBean;
import com.cydetec.sdk.chatui.init.dependency.IChatJumpActivityDependency;
import com.cydetec.sdk.chatui.init.dependency.IChatRtcDependency;
import com.cydetec.sdk.chatui.init.dependency.IChatStatisticalAnalysisDependency;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.response.AccountInfo;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The SDK as the plugin sets it up (IMPluginProxy hands it the link's dependencies), reached
 * through ChatUiSdk's getters as the SDK's pages reach it. Pages of the host app's other modules
 * open the router stand-in's HostPageActivity; its method routes answer nothing here and are read
 * from the router's log, the events from the analytics stand-in's.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatUiSdkTest {
    /**
     * The extra key opened() reads in the system-account test, where it carries 1 or 0 for the two
     * NewPersonalServiceActivity accounts.
     */
    private static final String SERVICE_TYPE = "com.torneza.im.owner.KEY_SERVICE_TYPE";

    /**
     * JUnit makes a new test object per test, so each test starts its pages from a fresh activity.
     */
    private final Activity mHost = Robolectric.buildActivity(Activity.class).setup().get();

    /** UIConfig keeps the preferences of the host context it first met; here the host wrote no config (no 心选 role). */
    @Before
    public void startFromAHostWithNoConfig() throws Exception {
        // Clearing the static instance by reflection makes UIConfig build again from the next
        // context; otherwise a config cached by an earlier test in the same JVM would carry over.
        Field config = UIConfig.class.getDeclaredField("mInstance");
        config.setAccessible(true);
        config.set(null, null);
    }

    @Test
    public void thePluginSetsTheSdkUpAndMyInfoIsTheAgentWhoLoggedIn() {
        assertNotNull(ChatUiSdk.getChatUiDependency());
        assertEquals(BuildConfig.DEBUG, ChatUiSdk.getChatUiDependency().isDebug());
        // No one is logged in yet, so there is no my info.
        assertNull(ChatUiSdk.getMyInfo());

        logIn();
        assertEquals("1000000001", ChatUiSdk.getMyInfo().userId);

        // Closing the router logs the agent out, and my info goes back to null.
        IMPluginProxy.closeIMRouter("{}");
        assertNull(ChatUiSdk.getMyInfo());
    }

    @Test
    public void job2TheJumpDependencyOpensThePageEachMethodNames() {
        IChatJumpActivityDependency jump = ChatUiSdk.getChatJumpActivityDependency();
        // Each call starts one page in the order of the list below. funcType 3 with no URL is
        // expected to open the QR code route and funcType 11 its own URL. The activity jumps show
        // up under their class names.
        jump.jumpToChatActivity(mHost, new Bundle());
        jump.jumpToContactSearchActivity(mHost);
        jump.jumpToFoldedOfficialAccountActivity(mHost, new ConvListFoldedAccountBean());
        jump.jumpToContractActivity(mHost);
        jump.jumpToMsgOptionsActivity(mHost);
        jump.jumpToAutoReplySettingActivity(mHost);
        jump.jumpToTextSizeChangeActivity(mHost);
        jump.jumpToUserCardDetailActivity(mHost, -1L);
        jump.jumpToReplayActivity(mHost, null, new Msg());
        jump.jumpToChatFunctionItemActivity(mHost, null, functionItem(3, null));
        jump.jumpToChatFunctionItemActivity(mHost, null, functionItem(11, "lianjiaatom://customer/list"));
        assertEquals(Arrays.asList("ChatDetailActivity", "TotalSearchActivity", "FoldedConversationListActivity",
                "ContactsListActivity", "KeMsgOptionsActivity", ModuleUri.Platform.URL_AUTO_REPLY, ModuleUri.Platform.URL_TEXT_SIZE_SETTING, "UserCardDetailActivity",
                "ChatRelayNewActivity", ModuleUri.Platform.URL_QR_CODE, "lianjiaatom://customer/list"), opened());

        // The share scheme opens a dialog rather than a page. Its title, desc and webUrl come out
        // one per line, and shareChannels 1,3 come out as the 微信 and 短信 buttons, as asserted.
        assertTrue(jump.jumpToSchemeActivity(mHost, "lianjiaatom://derictly_common_share_path?title=望京新房&desc=南北通透"
                + "&webUrl=https://m.corp.example/s/1&shareChannels=1,3"));
        assertEquals("望京新房\n南北通透\nhttps://m.corp.example/s/1|微信|短信|",
                texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    }

    @Test
    public void aSystemAccountOpensThePageOfItsAccountIdAndAnyOtherOneItsSchema() {
        // There are 14 accounts but 13 pages expected: NONE matches no page and has no schema, so
        // it opens nothing. In the expected list, "7" is the conv id passed below under CONV_ID,
        // "60" and "50" are the type extras of LMALL_ORDER and REDS_MESSAGE, and the two owner
        // accounts carry only a service type. NEWS's https schema opens the common web view, and
        // BLOG's lianjiaatom schema opens as its URI.
        String[][] accounts = {{"LINK_HOUSE_NEWS", null}, {"ALLIANCE_KEYUAN", null}, {"NEWH_BUILD_DYNAMIC", null},
                {"ALLIANCE_AGENT_STATUS", null}, {"NEWH_CUSTOMER_CYDETEC", null}, {"LMALL_ORDER", null},
                {"REDS_MESSAGE", null}, {"ALLIANCE_RUSHI", null}, {"yezhuweituo", null}, {"yezhudongtai_agent", null},
                {"YueDaiKan", null}, {"NEWS", "https://m.corp.example/news"}, {"BLOG", "lianjiaatom://blog/list"}, {"NONE", null}};
        for (String[] account : accounts) {
            AccountInfo info = new AccountInfo();
            info.accountId = account[0];
            info.schema = account[1];
            ChatUiSdk.getChatJumpActivityDependency().jumpToSystemAccountActivity(mHost, info, null, 7L);
        }
        assertEquals(Arrays.asList(ModuleUri.House.URL_HOUSE_FEED + " 7", ModuleUri.Customer.URL_CUSTOMER_FEED + " 7",
                ModuleUri.NewHouse.IM_HOUSE_DYNAMIC + " 7", ModuleUri.NewHouse.URL_MSG_AGENT_DYNAMIC + " 7",
                ModuleUri.NewHouse.URL_MSG_CUSTOMER_RECOMMEND + " 7", ModuleUri.Platform.URL_SIMPLE_MESSAGE + " 7 60",
                ModuleUri.Platform.URL_SIMPLE_MESSAGE + " 7 50", ModuleUri.Platform.URL_RUSHI_ORDER_WEBVIEW + " 7",
                "NewPersonalServiceActivity 1", "NewPersonalServiceActivity 0", ModuleUri.Customer.URL_BOOKSHOW_POOL + " 7",
                ModuleUri.Platform.URL_COMMON_WEBVIEW + " https://m.corp.example/news", "lianjiaatom://blog/list"),
                opened(ConstantUtil.CONV_ID, "type", SERVICE_TYPE, ConstantUtil.URL));
    }

    @Test
    public void aLianjiaimSchemeIsRewrittenHouseAndMethodSchemesAreCalledAndOthersOpened() {
        IChatJumpActivityDependency jump = ChatUiSdk.getChatJumpActivityDependency();
        // A lianjiaim scheme is expected to be rewritten to lianjiaatom. customer/list then opens
        // as a page, while house/detail and a scheme with imRouterType=method go to the router as
        // method routes. An empty scheme returns false with nothing started.
        assertTrue(jump.jumpToSchemeActivity(mHost, "lianjiaim://customer/list?from=im"));
        assertTrue(jump.jumpToSchemeActivity(mHost, "lianjiaim://house/detail?id=h1"));
        assertTrue(jump.jumpToSchemeActivity(mHost, "lianjiaatom://customer/follow?imRouterType=method"));
        assertFalse(jump.jumpToSchemeActivity(mHost, ""));
        assertEquals(Collections.singletonList("lianjiaatom://customer/list?from=im"), opened());
        assertEquals(Arrays.asList("lianjiaatom://house/detail?id=h1", "lianjiaatom://customer/follow?imRouterType=method"),
                routerCalls());
    }

    @Test
    public void aWebPageOnAVrHostOpensInTheVrWebViewAndAnyOtherInTheCommonOne() {
        // The vr-view and agent-lab hosts are expected in the VR web view and the other host in
        // the common one; the empty URL opens nothing, so four calls give three pages.
        for (String url : new String[]{"https://vr-view.corp.example/r/1", "https://agent-lab.corp.example/r/2", "https://m.corp.example/a", ""}) {
            ChatUiSdk.getChatJumpActivityDependency().jumpToCommonWebActivity(mHost, null, url);
        }
        assertEquals(Arrays.asList(ModuleUri.VR.URL_VR_WEBVIEW + " https://vr-view.corp.example/r/1",
                ModuleUri.VR.URL_VR_WEBVIEW + " https://agent-lab.corp.example/r/2",
                ModuleUri.Platform.URL_COMMON_WEBVIEW + " https://m.corp.example/a"), opened(ConstantUtil.URL));
    }

    @Test
    public void aCardTapOpensThePageOfItsTypeAndOtherTypesNone() {
        // Card clicks are made in a conversation with one member, u2.
        ConvBean conv = new ConvBean();
        conv.members.add(new ShortUserInfo());
        conv.members.get(0).ucid = "u2";
        // Types 1 and 6 open their schemeUrl as a house page, and 2 and 3 open it in the VR web
        // view. Type 7 opens communityUrl in the common web view. The -9 location opens the map
        // activity with no URL extra, and the -1 text opens nothing, so seven clicks give six
        // pages.
        String[][] cards = {{"1", "{\"schemeUrl\":\"https://m.corp.example/h/1\"}"}, {"2", "{\"schemeUrl\":\"https://vr.corp.example/2\"}"},
                {"3", "{\"schemeUrl\":\"https://vr.corp.example/3\"}"}, {"6", "{\"schemeUrl\":\"https://m.corp.example/n/6\"}"},
                {"7", "{\"communityUrl\":\"https://m.corp.example/c/7\"}"},
                {"-9", "{\"name\":\"望京SOHO\",\"lat\":39.99,\"lng\":116.48}"}, {"-1", "{\"url\":\"https://m.corp.example/t\"}"}};
        for (String[] card : cards) {
            Msg msg = new Msg();
            msg.setMsgType(Integer.parseInt(card[0]));
            msg.setMsgContent(card[1]);
            ChatUiSdk.getChatMsgOperationDependency().onMsgClick(mHost, conv, msg, null);
        }
        assertEquals(Arrays.asList(ModuleUri.NewHouse.URL_HOUSE_WAP + " https://m.corp.example/h/1",
                ModuleUri.VR.URL_VR_WEBVIEW + " https://vr.corp.example/2", ModuleUri.VR.URL_VR_WEBVIEW + " https://vr.corp.example/3",
                ModuleUri.NewHouse.URL_HOUSE_WAP + " https://m.corp.example/n/6",
                ModuleUri.Platform.URL_COMMON_WEBVIEW + " https://m.corp.example/c/7", "LocationDetailMapActivity"), opened(ConstantUtil.URL));
    }

    @Test
    public void job3EachStatisticBecomesAnEventWithItsPropertiesInTheAnalyticsStandIn() {
        IChatStatisticalAnalysisDependency statistics = ChatUiSdk.getChatStatisticalAnalysisDependency();
        // The remind click goes to the AnalyticsSdk tag with its argument as the button property;
        // onEvent goes to AnalyticsStorage with category and id joined by / and the properties as
        // JSON.
        statistics.onStrongeRemindClick("open");
        statistics.onEvent("im_app", "34280", Collections.singletonMap("exposure_ucid", "1000000001"));
        assertEquals("[event im_stronge_remind_click {button=open}]", logs("AnalyticsSdk").toString());
        assertEquals("[event im_app/34280 {\"exposure_ucid\":\"1000000001\"}]", logs("AnalyticsStorage").toString());
    }

    @Test
    public void job4ClearingAllNotificationsAsksThenMarksEveryAccountConversationReadOrToastsTheFailure() throws Exception {
        logIn();
        // A conversation with the LINK_HOUSE_NEWS account gets two messages and then u2 gets one;
        // unread() lists the newest first, so u2 leads.
        IM.getInstance().createConv(Collections.singletonList("LINK_HOUSE_NEWS"), 3, null);
        IM.getInstance().deliverMsg("LINK_HOUSE_NEWS", -1, "新房源");
        IM.getInstance().deliverMsg("LINK_HOUSE_NEWS", -1, "又一套");
        IM.getInstance().deliverMsg("u2", -1, "你好");
        assertEquals("u2:1 LINK_HOUSE_NEWS:2", unread());

        ChatUiSdk.getChatConvListDependency().showClearNotifyConfirmDiaog(mHost);
        assertEquals("确定将所有通知标为已读吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirm();
        // Only the account conversation is cleared; u2's ordinary conversation keeps its unread
        // message.
        assertEquals("u2:1 LINK_HOUSE_NEWS:0", unread());

        // After logout the confirmed mark-read fails, and the failure shows as a toast.
        IMPluginProxy.closeIMRouter("{}");
        ChatUiSdk.getChatConvListDependency().showClearNotifyConfirmDiaog(mHost);
        confirm();
        assertEquals("通知标为已读失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void job5ThePageConfigStylesTheSdkPagesAndGivesTheEmptyViewsAndTheRtcCallsGoToTheirRoutes() {
        Activity options = Robolectric.buildActivity(KeMsgOptionsActivity.class).setup().get();
        // The page config is expected to give SDK pages a white status bar.
        assertEquals(Color.WHITE, options.getWindow().getStatusBarColor());
        ViewGroup list = new FrameLayout(mHost);
        TextView empty = (TextView) ChatUiSdk.getChatUiPageConfigDependency().getNoDataView(mHost, list, true, 1);
        assertEquals("暂无消息", empty.getText().toString());
        // The empty view is returned but not added to the list passed in.
        assertEquals(0, list.getChildCount());

        IChatRtcDependency rtc = ChatUiSdk.getChatRtcDependency();
        rtc.enableSpeaker(true);
        // No route answers, so isIdleState gives false, and both RTC calls show up as method
        // routes in the router log.
        assertFalse(rtc.isIdleState());
        assertEquals(Arrays.asList(ModuleUri.IM_RTC.URL_ENABLESPEAKER, ModuleUri.IM_RTC.URL_ISIDLESTATE), routerCalls());
    }

    private static ChatFunctionItem functionItem(int funcType, String url) {
        ChatFunctionItem item = new ChatFunctionItem();
        item.funcType = funcType;
        item.url = url;
        return item;
    }

    private static void logIn() {
        // Logs in agent 1000000001, the user id checked through getMyInfo; the idle lets
        // main-looper work from the login finish before the caller asserts.
        IMPluginProxy.openIMRouter(new Gson().toJson(new IMOpenEvent("app-1", "key-1", "linkim-test", true, "1000000001",
                LinkUri.SERVER_ENV_TEST, "http://127.0.0.1:1/", "token-1", "device-1")), null);
        idle();
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void idle() {
        // Runs everything queued on the main looper, so posted callbacks, dialogs and toasts are
        // done before a check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The pages started since the last look, in order: a host page's URI or an activity's name, each
     * followed by the values it got under the given keys.
     */
    private static List<String> opened(String... keys) {
        List<String> pages = new ArrayList<>();
        // Robolectric's getNextStartedActivity consumes the most recent intent first, so each page
        // is put at the front to restore start order; the loop also empties the queue for the next
        // call.
        for (Intent page; (page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            String uri = page.getStringExtra(HostPageActivity.EXTRA_URI);
            // A page without the host-page URI extra is named by its class with the package cut
            // off, so a.b.ChatDetailActivity gives ChatDetailActivity.
            StringBuilder shown = new StringBuilder(uri != null ? uri : page.getComponent().getClassName().replaceAll(".*\\.", ""));
            for (String key : keys) {
                // Only keys the intent holds are appended, in the order given, so "7 60" means
                // CONV_ID 7 and then type 60.
                if (page.hasExtra(key)) {
                    shown.append(' ').append(page.getExtras().get(key));
                }
            }
            pages.add(0, shown.toString());
        }
        return pages;
    }

    /** The method routes the router was asked to run (none answers here). */
    private static List<String> routerCalls() {
        // Keeps only Router messages with this prefix and returns what follows it, the route the
        // router was asked to run.
        return logs("Router").stream().filter(log -> log.startsWith("no method route "))
                .map(log -> log.substring("no method route ".length())).collect(Collectors.toList());
    }

    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /** Each conversation's name and unread count, newest first. */
    private static String unread() {
        StringBuilder shown = new StringBuilder();
        // The idle after the request lets a response posted to the main looper arrive before the
        // string is returned; an error fails the test instead of leaving the string empty.
        IM.getInstance().fetchConvList(new CallBackListener<List<ConvBean>>() {
            @Override
            public void onResponse(List<ConvBean> convs) {
                for (ConvBean conv : convs) {
                    shown.append(shown.length() > 0 ? " " : "").append(conv.name).append(':').append(conv.unReadCount);
                }
            }

            @Override
            public void onError(IMException e) {
                throw new AssertionError(e);
            }
        });
        idle();
        return shown.toString();
    }

    /** The shown texts in the view, each followed by "|". */
    private static String texts(View view) {
        if (view instanceof TextView) {
            // Empty TextViews add nothing, so blank labels leave no stray "|".
            return ((TextView) view).length() > 0 ? ((TextView) view).getText() + "|" : "";
        }
        StringBuilder texts = new StringBuilder();
        // The instanceof test in the loop condition makes any other plain View give an empty
        // string.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }
}
