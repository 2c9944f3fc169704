/*
 * Drives the chat UI's option screens end to end against the server whose URL StandInServer
 * supplies: message settings, auto reply, text size, common phrases and the strong-reminder
 * prompt. Each test starts logged in through IMPluginProxy.openIMRouter as ME, and setup waits
 * until the user config has arrived. Screens are opened through open(), which records every
 * controller so teardown can destroy them before logging out and resetting the static ChatUiSdk
 * flags. Network calls run on other threads, so assertions that depend on the server poll with
 * waitFor, which keeps draining the main looper. Expected values are read back from the server
 * with blocking API calls.
 */
package com.cydetec.sdk.chatui.component.option;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.link.bus.ModuleUri;
import com.cydetec.link.im.IMPluginProxy;
import com.cydetec.link.im.option.KeMsgOptionsActivity;
import com.cydetec.link.im.ui.ChatDetailActivity;
import com.cydetec.link.net.api.LinkUri;
import com.cydetec.link.util.SPManager;
import com.cydetec.plugin.linkim.event.IMOpenEvent;
import com.cydetec.router2.HostPageActivity;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.usercard.UserCardDetailActivity;
import com.cydetec.sdk.chatui.conv.chat.ModifyExpressionEditActivity;
import com.cydetec.sdk.chatui.conv.chat.ShowCommonLanguageActivity;
import com.cydetec.sdk.chatui.conv.chat.ShowCommonLanguageAdapter;
import com.cydetec.sdk.chatui.conv.chat.UsefulExpressionEditActivity;
import com.cydetec.sdk.chatui.conv.chat.UsefulExpressionInfo;
import com.cydetec.sdk.chatui.conv.bean.AutoReplyBean;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.net.api.ChatCommonLanguageInfoApi;
import com.cydetec.sdk.chatui.view.BottomDialog;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.util.UserConfigSP;
import com.cydetec.stubs.server.StandInServer;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/**
 * The message settings, auto reply, text size, common phrases and the strong-reminder prompt,
 * logged in on the stand-ins, with the link's dependencies as the plugin hands them to the SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionsAndPhrasesTest {
    /**
     * The ucid every test logs in with. theMessageSettingsStoreIsPerUserWithItsDefaults logs out
     * and back in as this user to check that stored settings survive.
     */
    private static final String ME = "1000000001";

    /**
     * Every controller created through open() is added here, so closeAndLogOut can pause, stop and
     * destroy each one even after a failing assertion.
     */
    private final List<ActivityController<?>> mOpened = new ArrayList<>();
    private Application mApp;

    @Before
    public void logInAndFetchTheUsersConfig() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        logIn(ME);
        // The login returns before the user's config is fetched. Waiting for
        // getMsgConfigStrongeRemind to be non-null makes sure screens that read the config see it.
        waitFor("the user's config", () -> UserConfigSP.getInstance(mApp).getMsgConfigStrongeRemind() != null);
    }

    @After
    public void closeAndLogOut() {
        for (ActivityController<?> controller : mOpened) {
            controller.pause().stop().destroy();
        }
        logOut();
        // These two static flags are set by the strong-reminder test. They are cleared here
        // because they would otherwise leak into later tests in the same JVM.
        ChatUiSdk.sIsLive = false;
        ChatUiSdk.gIsVrScreenPrompt = false;
        idle();
    }

    private static void logIn(String ucid) {
        // The IMOpenEvent is serialised with Gson, as openIMRouter takes JSON, and it points the
        // SDK at StandInServer's URL.
        IMPluginProxy.openIMRouter(new Gson().toJson(new IMOpenEvent("app", "key", "linkim-test", true, ucid,
                LinkUri.SERVER_ENV_TEST, StandInServer.get().url(), "token", "device")), null);
        idle();
    }

    private static void logOut() {
        IMPluginProxy.closeIMRouter("{}");
        idle();
    }

    @Test
    public void settingsPageShowsTheStatesAndEachRowOpensItsPage() {
        // With notifications turned off, the settings page shows the notification row as closed
        // and opens its prompt dialog, which is checked below.
        shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        // Auto reply is switched off locally, so the row's "已关闭" comes from this stored value.
        MsgOptionsConfigSP.getInstance().setAutoReplySwitcher(false);
        ActivityController<KeMsgOptionsActivity> controller = open(KeMsgOptionsActivity.class,
                startedBy(host -> ChatUiSdk.getChatJumpActivityDependency().jumpToMsgOptionsActivity(host)));
        Activity options = controller.get();

        assertEquals("已关闭", text(options, R.id.chatui_msg_options_notification_enable_value));
        assertEquals("已关闭", text(options, R.id.chatui_msg_options_auto_reply_value));
        assertEquals("已开启", text(options, R.id.chatui_msg_options_force_remind_value));
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(mApp.getString(R.string.chatui_open_notification_tips), shadowOf(offer).getMessage().toString());
        // The dialog's positive button is expected to start the system's application details
        // settings.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", shadowOf(options).getNextStartedActivity().getAction());
        // Pausing and resuming must not raise a second prompt: exactly one dialog has been shown
        // in total.
        controller.pause().resume();
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        CheckBox sound = options.findViewById(R.id.cb_voice);
        assertTrue(sound.isChecked());
        // Clicking the sound checkbox must write through to MsgOptionsConfigSP straight away, with
        // no save step.
        sound.performClick();
        assertFalse(MsgOptionsConfigSP.getInstance().getSoundSwitcher());

        // The text size row is hidden, while the blocked list row and its divider are shown.
        assertEquals(View.GONE, options.findViewById(R.id.chatui_msg_options_set_text_size).getVisibility());
        assertEquals(View.VISIBLE, options.findViewById(R.id.chatui_msg_options_blocked_list).getVisibility());
        assertEquals(View.VISIBLE, options.findViewById(R.id.chatui_blocked_list_divider).getVisibility());
        // Each row's click is expected to start one intent. Rows that go to host pages carry their
        // target in HostPageActivity.EXTRA_URI; the rest name their activity class.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", clickAndGetStarted(options, R.id.chatui_msg_options_notification_enable).getAction());
        assertEquals(ModuleUri.Platform.URL_AUTO_REPLY, clickAndGetStarted(options, R.id.chatui_msg_options_auto_reply).getStringExtra(HostPageActivity.EXTRA_URI));
        assertEquals(MsgStrongeRemindOptionsActivity.class.getName(), clickAndGetStarted(options, R.id.chatui_msg_options_stronge_remind).getComponent().getClassName());
        assertEquals(ModuleUri.Platform.URL_BLOCKED_LIST, clickAndGetStarted(options, R.id.chatui_msg_options_blocked_list).getStringExtra(HostPageActivity.EXTRA_URI));
        assertEquals(UserCardDetailActivity.class.getName(), clickAndGetStarted(options, R.id.chatui_my_user_card).getComponent().getClassName());
    }

    @Test
    public void autoReplyShowsTheSavedStateThenTheServersAndFinishSavesToBoth() throws Exception {
        MsgOptionsConfigSP.getInstance().setAutoReplySwitcher(false);
        // Stored values that the screen should show while the server cannot be reached.
        MsgOptionsConfigSP.getInstance().setAutoReplyTime(3);
        // Port 1 on the loopback address refuses connections, so the auto reply query fails and
        // the screen is left with the stored state. The base URL is reset right after opening.
        IMNetManager.setBaseUrl("http://127.0.0.1:1/");
        Activity offline = open(AutoReplyActivity.class, null).get();
        IMNetManager.setBaseUrl(null);
        assertFalse(((CheckBox) offline.findViewById(R.id.cb_reply)).isChecked());
        assertEquals("3分钟", text(offline, R.id.tv_auto_reply_min));
        assertEquals(View.GONE, offline.findViewById(R.id.ll_auto_reply).getVisibility());

        // A second screen, opened with the real base URL, loads the server's state. It is compared
        // with a query made directly against the server.
        Activity reply = open(AutoReplyActivity.class, null).get();
        CheckBox enable = reply.findViewById(R.id.cb_reply);
        AutoReplyBean server = queryAutoReply();
        waitFor("the server's auto reply", enable::isChecked);
        assertEquals(server.wait + "分钟", text(reply, R.id.tv_auto_reply_min));
        assertEquals(server.content, text(reply, R.id.et_reply_content));

        // The edit button is pressed twice: first to make the content editable, then to leave
        // editing. The text in between has surrounding spaces that the save must trim.
        reply.findViewById(R.id.btn_edit).performClick();
        ((EditText) reply.findViewById(R.id.et_reply_content)).setText(" 在开会，稍后回复 ");
        reply.findViewById(R.id.btn_edit).performClick();
        // One minute is added to the server's wait time before saving. For example, a server wait
        // of 2 makes both the saved and the stored wait 3.
        reply.findViewById(R.id.btn_add_min).performClick();
        // The title's right text button saves. The screen finishes only after the save succeeds,
        // and the result must reach both the server and MsgOptionsConfigSP.
        reply.findViewById(R.id.base_title_right_text_btn).performClick();
        waitFor("the save", reply::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        AutoReplyBean saved = queryAutoReply();
        assertEquals(1, saved.enable);
        assertEquals(server.wait + 1, saved.wait);
        assertEquals("在开会，稍后回复", saved.content);
        assertTrue(MsgOptionsConfigSP.getInstance().getAutoReplySwitcher());
        assertEquals(server.wait + 1, MsgOptionsConfigSP.getInstance().getAutoReplyTime());
        assertEquals("在开会，稍后回复", MsgOptionsConfigSP.getInstance().getAutoReplyContent(mApp));
    }

    @Test
    public void textSizeScalesThePreviewAndSaveStoresTheScale() {
        Activity textSize = open(TextSizeSettingActivity.class, null).get();
        TextView preview = textSize.findViewById(R.id.tv_text1);
        assertEquals(dp(16), preview.getTextSize(), 0.5f);

        View slider = textSize.findViewById(R.id.text_size_setting);
        // Touch events are sent at 65% of the slider's width, halfway down its height. The test
        // expects this to select a scale of 1.4, so 16 dp text becomes 22.4 dp in both previews.
        float y = slider.getHeight() / 2f;
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, slider.getWidth() * 0.65f, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, slider.getWidth() * 0.65f, y, 0));
        // Sizes are compared in pixels, with a 0.5 tolerance for rounding in the dp conversion.
        assertEquals(dp(16 * 1.4f), preview.getTextSize(), 0.5f);
        assertEquals(dp(16 * 1.4f), ((TextView) textSize.findViewById(R.id.tv_text2)).getTextSize(), 0.5f);

        textSize.findViewById(R.id.base_title_right_text_btn).performClick();
        assertTrue(textSize.isFinishing());
        // Saving writes the scale to both MsgOptionsConfigSP and SPManager.
        assertEquals(1.4f, MsgOptionsConfigSP.getInstance().getFontScale(), 0f);
        assertEquals(1.4f, SPManager.getInstance().getFontScale(), 0f);
    }

    @Test
    public void phrasesComeFromTheServerGoIntoTheChatAndAreDeletedModifiedAndAdded() throws Exception {
        Activity chat = open(ChatDetailActivity.class, new Intent(mApp, ChatDetailActivity.class)
                .putExtras(ChatDetailActivity.buildExtras().userId("u3").get())).get();
        ((ViewGroup) chat.findViewById(R.id.chatui_chat_function_panel)).getChildAt(2).performClick();
        idle();
        ActivityController<ShowCommonLanguageActivity> first = open(ShowCommonLanguageActivity.class, shadowOf(chat).getNextStartedActivity());
        List<String> server = phrasesOnServer();
        waitFor("the phrases", () -> server.equals(shown(first.get())));
        ListView list = first.get().findViewById(R.id.lv_useful_expression);
        // Position 1 fills the input with server.get(1), so no header row sits before the phrases.
        // Picking a phrase also finishes the phrases screen.
        list.performItemClick(null, 1, 1);
        idle();
        assertTrue(first.get().isFinishing());
        assertEquals(server.get(1), ((EditText) chat.findViewById(R.id.chatui_chat_input)).getText().toString());

        // the second opening's menu knows from the first load that the server allows modifying
        ActivityController<ShowCommonLanguageActivity> second = open(ShowCommonLanguageActivity.class,
                startedBy(host -> ShowCommonLanguageActivity.start(host, "1", "")));
        Activity phrases = second.get();
        waitFor("the phrases", () -> server.equals(shown(phrases)));
        list = phrases.findViewById(R.id.lv_useful_expression);
        // The long-click listener is called directly with a null view, so the menu comes from the
        // position alone.
        longClick(list, 0);
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("[删除, 修改]", items(menu).toString());
        // Menu item 1, the modify entry, starts ModifyExpressionEditActivity with the chosen
        // phrase in its "phrase_content" extra.
        menu.performItemClick(null, 1, 1);
        Intent modify = shadowOf(phrases).getNextStartedActivity();
        assertEquals(ModifyExpressionEditActivity.class.getName(), modify.getComponent().getClassName());
        assertEquals(server.get(0), modify.getStringExtra("phrase_content"));

        longClick(list, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The server list was read before the delete, so after removing row 0 the screen and the
        // server should both hold its tail.
        waitFor("the deletion", () -> server.subList(1, server.size()).equals(shown(phrases)));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(server.subList(1, server.size()), phrasesOnServer());

        ((HeaderViewListAdapter) list.getAdapter()).getView(list.getCount() - 1, null, list)
                .findViewById(R.id.tv_add_useful_expression).performClick();
        ActivityController<UsefulExpressionEditActivity> add = open(UsefulExpressionEditActivity.class, shadowOf(phrases).getNextStartedActivity());
        ((EditText) add.get().findViewById(R.id.et_content)).setText("周末可以看房");
        add.get().findViewById(R.id.base_title_right_text_btn).performClick();
        waitFor("the new phrase", () -> add.get().isFinishing());
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // Pausing and resuming the phrases screen must reload the list, so that the phrase just
        // added appears.
        second.pause().resume();
        waitFor("the refreshed phrases", () -> shown(phrases).contains("周末可以看房"));
    }

    @Test
    public void aTextsMenuAddsItToThePhrasesThatTheChatsPhrasesScreenLists() throws Exception {
        List<String> texts = Arrays.asList("周六上午十点看房", "下午三点签约");
        for (String text : texts) {
            // Incoming text messages are delivered into u3's conversation, so the chat shows them
            // with their message menus.
            IM.getInstance().deliverMsg("u3", -1, text);
        }
        Activity chat = open(ChatDetailActivity.class, new Intent(mApp, ChatDetailActivity.class)
                .putExtras(ChatDetailActivity.buildExtras().userId("u3").get())).get();
        RecyclerView messages = chat.findViewById(R.id.chatui_chat_list);
        for (String text : texts) {
            // Only the message rows currently laid out are scanned. The first child of the content
            // container matching the text gets the long click.
            for (int i = 0; i < messages.getChildCount(); i++) {
                View content = messages.getChildAt(i).findViewById(R.id.fl_chat_msg_content);
                if (content != null && text.equals(((TextView) find(content, TextView.class)).getText().toString())) {
                    ((ViewGroup) content).getChildAt(0).performLongClick();
                }
            }
            ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            // The menu entry is looked up by its label, so its place in the menu does not matter.
            menu.performItemClick(null, items(menu).indexOf("加入常用语"), 0);
            waitFor("the toast", () -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
            // The toast is reset so that the next text's wait cannot be met by this text's toast.
            ShadowToast.reset();
        }
        assertTrue(phrasesOnServer().containsAll(texts));
        ((ViewGroup) chat.findViewById(R.id.chatui_chat_function_panel)).getChildAt(2).performClick();
        Activity phrases = open(ShowCommonLanguageActivity.class, shadowOf(chat).getNextStartedActivity()).get();
        waitFor("the phrases", () -> shown(phrases).containsAll(texts));
    }

    @Test
    public void strongReminderRingsRepliesAndClosesButNotWhileLiveOrDuringAVrPrompt() throws Exception {
        // The ring's media reports a 600 000 ms duration, so playback is still running when the 60
        // s check below looks at it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
        Msg pushed = IM.getInstance().deliverMsg("u5", -1, "在吗？");
        // The push info carries the conversation and message ids that the prompt's replies use.
        String pushInfo = "{\"conv_id\":" + pushed.getConvId() + ",\"msg_id\":" + pushed.getMsgId() + "}";
        File avatar = new File(mApp.getCacheDir(), "u5.png");
        // An 8×8 red PNG is written so that isRed can tell, from pixel (0, 0), that the avatar was
        // loaded from this file.
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(avatar)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        StrongeRemindPromptActivity prompt = (StrongeRemindPromptActivity) open(StrongeRemindPromptActivity.class,
                startedBy(host -> StrongeRemindPromptActivity.startActivity(host, "买家小王", "在吗？", avatar.getPath(), pushInfo))).get();
        assertEquals("买家小王", text(prompt, R.id.tv_user_name));
        assertEquals("在吗？", text(prompt, R.id.tv_content));
        ImageView avatarView = prompt.findViewById(R.id.iv_avatar);
        waitFor("the avatar", () -> isRed(avatarView.getDrawable()));
        assertTrue(prompt.mMediaPlayer.isPlaying());
        Vibrator vibrator = (Vibrator) mApp.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibration is expected to be running after 2 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(shadowOf(vibrator).isVibrating());
        // After a further 60 s, the prompt has released its media player (set to null) and stopped
        // vibrating.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertNull(prompt.mMediaPlayer);
        assertFalse(shadowOf(vibrator).isVibrating());

        prompt.findViewById(R.id.btn_faster_replay).performClick();
        waitFor("the phrases", () -> ShadowDialog.getLatestDialog() instanceof BottomDialog);
        ListView quick = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        List<String> server = phrasesOnServer();
        // The quick reply list shows the server's first five phrases, or all of them if there are
        // fewer.
        assertEquals(server.subList(0, Math.min(5, server.size())), items(quick));
        // Picking phrase 2 finishes the prompt and starts a chat whose conv_src extra, read as
        // JSON, has the port "im_strongreminder_quickreply".
        quick.performItemClick(null, 2, 2);
        assertTrue(prompt.isFinishing());
        Intent quickChat = shadowOf(prompt).getNextStartedActivity();
        assertEquals("im_strongreminder_quickreply", new Gson().fromJson(quickChat.getStringExtra("com.cydetec.sdk.chatui.conv.conv_src"), Map.class).get("port"));

        Activity closing = open(StrongeRemindPromptActivity.class, startedBy(host -> StrongeRemindPromptActivity.startActivity(host, "买家小王", null, null, pushInfo))).get();
        // With null content, the prompt shows its fallback string resource.
        assertEquals(mApp.getString(R.string.chatui_stronge_remind_activity_other_content), text(closing, R.id.tv_content));
        // Opening that chat sends phrase 2 as the conversation's last message, and it also closes
        // the prompt that was still showing.
        open(ChatDetailActivity.class, quickChat);
        waitFor("the quick reply", () -> server.get(2).equals(lastContent(pushed.getConvId())));
        assertTrue("opening a chat closes the prompt", closing.isFinishing());

        Activity replying = open(StrongeRemindPromptActivity.class, startedBy(host -> StrongeRemindPromptActivity.startActivity(host, "买家小王", "在吗？", null, pushInfo))).get();
        replying.findViewById(R.id.btn_replay).performClick();
        assertTrue(replying.isFinishing());
        Intent replyChat = shadowOf(replying).getNextStartedActivity();
        assertEquals(ChatDetailActivity.class.getName(), replyChat.getComponent().getClassName());
        // The reply button opens ChatDetailActivity on the pushed message's conversation.
        assertEquals(pushed.getConvId(), replyChat.getLongExtra("com.cydetec.sdk.chatui.conv.conv_id", 0));

        Activity closed = open(StrongeRemindPromptActivity.class, startedBy(host -> StrongeRemindPromptActivity.startActivity(host, "买家小王", "在吗？", null, pushInfo))).get();
        closed.findViewById(R.id.iv_close).performClick();
        assertTrue(closed.isFinishing());

        // While sIsLive or gIsVrScreenPrompt is set, the prompt finishes at once. Each flag is
        // tested on its own.
        ChatUiSdk.sIsLive = true;
        assertTrue(open(StrongeRemindPromptActivity.class, startedBy(host -> StrongeRemindPromptActivity.startActivity(host, "买家小王", "在吗？", null, pushInfo))).get().isFinishing());
        ChatUiSdk.sIsLive = false;
        ChatUiSdk.gIsVrScreenPrompt = true;
        assertTrue(open(StrongeRemindPromptActivity.class, startedBy(host -> StrongeRemindPromptActivity.startActivity(host, "买家小王", "在吗？", null, pushInfo))).get().isFinishing());
    }

    @Test
    public void aRingThatItsMinuteStoppedStaysStoppedWhenThePromptComesBack() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
        String pushInfo = "{\"conv_id\":1,\"msg_id\":2}";
        ActivityController<StrongeRemindPromptActivity> controller = open(StrongeRemindPromptActivity.class,
                startedBy(host -> StrongeRemindPromptActivity.startActivity(host, "买家小王", "在吗？", null, pushInfo)));
        // 61 s passes the ring's one-minute stop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertNull(controller.get().mMediaPlayer);

        // Coming back through pause and resume must not restart the ring or the vibration, even 2
        // s later.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(controller.get().mMediaPlayer);
        assertFalse(shadowOf((Vibrator) mApp.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    @Test
    public void aPhraseMustBeNeitherEmptyNorOverTwoHundredCharacters() throws Exception {
        Activity add = open(UsefulExpressionEditActivity.class, null).get();
        EditText content = add.findViewById(R.id.et_content);
        View save = add.findViewById(R.id.base_title_right_text_btn);
        // Text made only of spaces counts as empty.
        content.setText("   ");
        save.performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        // 201 characters are rejected and the screen stays open.
        content.setText(repeat("房", 201));
        save.performClick();
        assertEquals("常用语不能超过200个字", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        // 200 characters with a space on each side are accepted, and the phrase is saved trimmed
        // to exactly 200.
        content.setText(" " + repeat("房", 200) + " ");
        save.performClick();
        waitFor("the 200-character phrase", add::isFinishing);
        assertTrue(phrasesOnServer().contains(repeat("房", 200)));
    }

    @Test
    public void theMessageSettingsStoreIsPerUserWithItsDefaults() {
        MsgOptionsConfigSP mine = MsgOptionsConfigSP.getInstance();
        assertTrue(mine.getSoundSwitcher());
        assertTrue(mine.getVibrateSwitcher());
        // The defaults are sound on, vibrate on, auto reply on, a 2-minute wait, the default reply
        // string and a font scale of 1.
        assertTrue("a store with nothing saved reports auto reply on", mine.getAutoReplySwitcher());
        assertEquals(2, mine.getAutoReplyTime());
        assertEquals(mApp.getString(R.string.chatui_chat_reply_content_default), mine.getAutoReplyContent(mApp));
        assertEquals(1f, mine.getFontScale(), 0f);
        mine.setSoundSwitcher(false);

        logOut();
        // With no user logged in, writes do not stick: auto reply still reads off after it is set
        // on, and sound keeps its default.
        MsgOptionsConfigSP none = MsgOptionsConfigSP.getInstance();
        none.setAutoReplySwitcher(true);
        assertFalse("without a user auto reply is off", none.getAutoReplySwitcher());
        assertTrue(none.getSoundSwitcher());

        // Another user sees the defaults, while ME, after logging back in, sees the sound setting
        // it saved earlier.
        logIn("1000000002");
        assertTrue(MsgOptionsConfigSP.getInstance().getSoundSwitcher());
        logOut();
        logIn(ME);
        assertFalse(MsgOptionsConfigSP.getInstance().getSoundSwitcher());
    }

    private <T extends Activity> ActivityController<T> open(Class<T> activity, Intent intent) {
        // setup() takes the activity through create, start and resume, and the looper is drained
        // so posted work runs before the caller asserts.
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        mOpened.add(controller);
        idle();
        return controller;
    }

    /** The intent that the call started from a host page. */
    private Intent startedBy(Consumer<Activity> start) {
        // A bare Activity serves as the host, so the start call has a context. Robolectric only
        // records the intent it starts.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        start.accept(host);
        return shadowOf(host).getNextStartedActivity();
    }

    /**
     * Clicks the view and returns the intent it started, or null if it started none.
     */
    private static Intent clickAndGetStarted(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> shown(Activity phrases) {
        ListView list = phrases.findViewById(R.id.lv_useful_expression);
        // The phrases are read from the adapter's data, not from views, after unwrapping the
        // HeaderViewListAdapter the ListView puts around it.
        ShowCommonLanguageAdapter adapter = (ShowCommonLanguageAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        return adapter.getDatas().stream().map(item -> item.phrase).collect(Collectors.toList());
    }

    /**
     * The list is built from the adapter's items, not its views, so rows that are not laid out are
     * included.
     */
    private static List<Object> items(ListView list) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add(list.getAdapter().getItem(i));
        }
        return items;
    }

    private static void longClick(ListView list, int position) {
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
    }

    /**
     * This blocking call reads the phrase list straight from the server, with the same "1"
     * argument that the screens use.
     */
    private static List<String> phrasesOnServer() {
        UsefulExpressionInfo info = IMNetManager.getInstance().createApi(ChatCommonLanguageInfoApi.class)
                .checkUsefulExpression("1", null).toBlocking().first().data;
        return info.voList.stream().map(item -> item.phrase).collect(Collectors.toList());
    }

    private static AutoReplyBean queryAutoReply() {
        return IMNetManager.getInstance().createApi(MsgOptionAPI.class).queryAutoReply().toBlocking().first().data;
    }

    /**
     * The callback is collected during the idle. The method returns the last message's content, or
     * null if none has arrived by then.
     */
    private static String lastContent(long convId) {
        List<Msg> msgs = new ArrayList<>();
        IM.getInstance().fetchConvMsgList(convId, new CallBackListener<List<Msg>>() {
            @Override
            public void onResponse(List<Msg> result) {
                msgs.addAll(result);
            }

            @Override
            public void onError(IMException e) {
            }
        });
        idle();
        return msgs.isEmpty() ? null : msgs.get(msgs.size() - 1).getMsgContent();
    }

    private static boolean isRed(Drawable drawable) {
        // Only a BitmapDrawable whose top-left pixel is exactly Color.RED counts as red.
        return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().getPixel(0, 0) == Color.RED;
    }

    /**
     * Depth-first search that returns the first view, the given view included, that is of the
     * requested type, or null.
     */
    private static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            V found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, mApp.getResources().getDisplayMetrics());
    }

    private static String repeat(String text, int times) {
        // A char array of the requested length holds only NUL characters; each is replaced with
        // the text, so repeat("房", 3) gives "房房房".
        return new String(new char[times]).replace("\0", text);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the network runs on its own threads). */
    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times, about 10 s in all, sleeping 20 ms and draining the looper between
        // checks. The final check fails with the given description.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(what, condition.getAsBoolean());
    }
}
