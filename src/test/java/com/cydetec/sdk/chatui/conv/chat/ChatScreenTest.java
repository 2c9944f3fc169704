/*
 * Exercises ChatDetailActivity as a host page opens it, with other users acting through IM. logIn
 * opens the IM router as ME and clears IM, then each test builds an intent through
 * ChatDetailActivity.start or a raw Bundle and sets the activity up. Other users send through IM's
 * deliverMsg, and answer turns IM callbacks into plain return values. stored, shown and texts then
 * compare what IM persisted with the RecyclerView adapter's data and the views on screen. Almost
 * every step is followed by idle, because sends, loads and dialogs finish only when the main
 * looper runs.
 */
package com.cydetec.sdk.chatui.conv.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cydetec.link.im.IMPluginProxy;
import com.cydetec.link.im.ui.ChatDetailActivity;
import com.cydetec.link.net.api.LinkUri;
import com.cydetec.plugin.linkim.event.IMOpenEvent;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.chat.event.CommonLanguageEvent;
import com.cydetec.sdk.chatui.conv.chat.gallery.GalleryActivity;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.ConvCreateBean;
import com.cydetec.sdk.im.bean.DraftBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.exception.IMException;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The chat screen as the link code opens it: ChatDetailActivity.start's intent, logged in on the
 * stand-ins; other users are played by the IM stand-in's server side.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatScreenTest {
    /**
     * The ucid used at login; the member checks expect it in created and joined conversations.
     */
    private static final String ME = "1000000001";

    private Application mApp;

    @Before
    public void logIn() {
        mApp = RuntimeEnvironment.getApplication();
        IMPluginProxy.openIMRouter(new Gson().toJson(new IMOpenEvent("app-1", "key-1", "linkim-test", true, ME,
                LinkUri.SERVER_ENV_TEST, "http://127.0.0.1:1/", "token-1", "device-1")), null);
        idle();
        // Runs after the login's posted work has finished, so each test starts from IM's cleared
        // state.
        IM.getInstance().clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ActivityController<ChatDetailActivity> open(Bundle extras) {
        // Goes through startIntent so the extras take the same path as from a host page.
        return open(startIntent(extras));
    }

    /** The intent ChatDetailActivity.start starts from the host's page. */
    private static Intent startIntent(Bundle extras) {
        // A bare Activity plays the host; the intent that start fires from it is taken back with
        // getNextStartedActivity.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ChatDetailActivity.start(host, extras);
        return shadowOf(host).getNextStartedActivity();
    }

    private static ActivityController<ChatDetailActivity> open(Intent intent) {
        // setup runs the full create, start and resume sequence before the looper is idled.
        ActivityController<ChatDetailActivity> controller = Robolectric.buildActivity(ChatDetailActivity.class, intent).setup();
        idle();
        return controller;
    }

    private static <T> T answer(java.util.function.Consumer<CallBackListener<T>> call) {
        List<T> result = new ArrayList<>();
        // onResponse keeps the response even when it is null, so a null answer is returned as
        // null, as the draft check relies on.
        call.accept(new CallBackListener<T>() {
            @Override
            public void onResponse(T response) {
                result.add(response);
            }

            @Override
            public void onError(IMException e) {
                // An IM error throws AssertionError, which fails the test.
                throw new AssertionError(e);
            }
        });
        idle();
        // If no response arrived during idle, get(0) throws, so every answered call must complete
        // on the main looper.
        return result.get(0);
    }

    private static ConvBean conv(String peer) {
        // Peer list of one and type 1; the tests call this again for the same peer to read that
        // conversation's current state, such as its convId or unReadCount.
        return ChatScreenTest.<ConvCreateBean>answer(cb -> IM.getInstance().createConv(Collections.singletonList(peer), 1, cb)).data;
    }

    private static List<Msg> stored(long convId) {
        return answer(cb -> IM.getInstance().fetchConvMsgList(convId, cb));
    }

    private static String contents(List<Msg> msgs) {
        List<String> contents = new ArrayList<>();
        for (Msg msg : msgs) {
            // Each message becomes "type:content", for example "-1:hello" for a text.
            contents.add(msg.getMsgType() + ":" + msg.getMsgContent());
        }
        return contents.toString();
    }

    /** The texts of the shown views, in screen order. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is not visible is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Empty texts are left out, and children are visited depth first, which gives on-screen
        // order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.chatui_chat_list);
    }

    private static List<Msg> shown(Activity activity) {
        // The adapter's own list, so it includes items never stored, such as the confirm preview
        // of type -9999.
        return ((ChatAdapter) list(activity).getAdapter()).getDatas();
    }

    /** The message's own view in its bubble. */
    private static View content(Activity activity, int position) {
        // The bubble's first child in fl_chat_msg_content; findViewByPosition returns null for a
        // row that is not laid out, so the position must be on screen.
        return ((ViewGroup) list(activity).getLayoutManager().findViewByPosition(position).findViewById(R.id.fl_chat_msg_content)).getChildAt(0);
    }

    private static void type(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.chatui_chat_input)).setText(text);
    }

    @Test
    public void opensByUserIdOrConvIdAndRejectsArgumentsWithNeither() throws Exception {
        // With only a userId the title shows that id, and the created conversation lists ME first
        // and then u2.
        Activity byUser = open(ChatDetailActivity.buildExtras((java.util.Map<String, String>) null).userId("u2").get()).get();
        assertEquals("u2", ((TextView) byUser.findViewById(R.id.chatui_chat_title)).getText().toString());
        assertEquals(Arrays.asList(ME, "u2"), Arrays.asList(conv("u2").members.get(0).ucid, conv("u2").members.get(1).ucid));

        IM.getInstance().deliverMsg("u3", -1, "first");
        IM.getInstance().deliverMsg("u3", -1, "second");
        idle();
        // Both messages arrived before the screen opened; opening by convId shows them in delivery
        // order and brings the unread count to 0.
        Activity byConv = open(ChatDetailActivity.buildExtras().convId(conv("u3").convId).get()).get();
        assertEquals("[-1:first, -1:second]", contents(shown(byConv)));
        assertTrue(texts(list(byConv)).containsAll(Arrays.asList("first", "second")));
        assertEquals(0, conv("u3").unReadCount);

        // A Bundle with neither a convId nor a userId ends with the parameter-incorrect toast.
        open(new Bundle());
        assertEquals(mApp.getString(R.string.chatui_chat_parameter_incorrect), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rawExtrasFromOutsideSendEachTypeAsItsMessageWithTheBizSource() throws Exception {
        File image = new File(mApp.getFilesDir(), "house.png");
        // An empty file is enough for the -2 image case, which stores its URI as both original and
        // thumbnail.
        new FileOutputStream(image).close();
        // Each row is the incoming type, the data and the expected stored "type:content": 105 is
        // stored as text -1, 310 as 99 with images[0] becoming coverUrl, and 888 is kept
        // unchanged.
        Object[][] cases = {
                {-1, "你好", "-1:你好"},
                {105, "稍后回复", "-1:稍后回复"},
                {5, "{\"title\":\"看房\",\"time\":\"10:00\"}", "5:{\"title\":\"看房\",\"time\":\"10:00\"}"},
                {310, "{\"title\":\"公告\",\"images\":[\"http://a/1.png\"],\"url\":\"http://a\"}",
                        "99:{\"title\":\"公告\",\"coverUrl\":\"http://a/1.png\",\"url\":\"http://a\"}"},
                {-2, image.getPath(), "-2:{\"original\":\"" + image.toURI() + "\",\"thumbnail\":\"" + image.toURI() + "\"}"},
                {888, "{\"x\":1}", "888:{\"x\":1}"},
        };
        for (Object[] c : cases) {
            Bundle raw = new Bundle();
            raw.putBoolean("from_out_side", true);
            raw.putString("userId", "u4");
            // bizSrc must reach every sent message's attributes, checked by the port it carries.
            raw.putString("bizSrc", "{\"port\":\"im_test\"}");
            raw.putInt("type", (Integer) c[0]);
            raw.putString("data", (String) c[1]);
            open(raw);
            List<Msg> msgs = stored(conv("u4").convId);
            // All cases append to the one u4 conversation, so the newest stored message belongs to
            // the current case.
            Msg last = msgs.get(msgs.size() - 1);
            assertEquals(c[2], last.getMsgType() + ":" + last.getMsgContent());
            assertTrue(last.getMsgAttr(), last.getMsgAttr().contains("\"port\":\"im_test\""));
        }

        Bundle list = new Bundle();
        list.putBoolean("from_out_side", true);
        list.putString("userId", "u5");
        list.putInt("type", 1);
        // With isMsgList the JSON array is split into one type-1 message per element, each stored
        // with houseType 0 ahead of its houseCode.
        list.putBoolean("isMsgList", true);
        list.putString("data", "[{\"houseCode\":\"h1\"},{\"houseCode\":\"h2\"}]");
        list.putString("redirectScheme", "lianjiaatom://house/detail?id=h1");
        open(list);
        String stored = contents(stored(conv("u5").convId));
        assertTrue(stored, stored.startsWith("[1:{\"houseType\":0,\"houseCode\":\"h1\"") && stored.contains("1:{\"houseType\":0,\"houseCode\":\"h2\""));
        List<ShadowLog.LogItem> routed = ShadowLog.getLogsForTag("Router");
        // The last Router log line shows that redirectScheme was routed and that no method route
        // answered it.
        assertEquals("no method route lianjiaatom://house/detail?id=h1", routed.get(routed.size() - 1).msg);
    }

    @Test
    public void aTypedTextShowsSendingThenSentAndAPeersTextShowsOnTheLeftMarkedRead() throws Exception {
        for (int i = 0; i < 105; i++) {
            IM.getInstance().deliverMsg("u6", -1, "old " + i);
        }
        long convId = conv("u6").convId;
        ChatScreenTest.<Boolean>answer(cb -> IM.getInstance().markRead(convId, cb));
        Activity chat = open(ChatDetailActivity.buildExtras().convId(convId).get()).get();
        // 105 messages exist but the screen first loads the newest 100.
        assertEquals(100, shown(chat).size());

        SwipeRefreshLayout refresh = chat.findViewById(R.id.chatui_chat_refresh);
        // The refresh listener is read by reflection so a refresh runs without a swipe gesture; it
        // loads the remaining 5 and puts "old 0" first.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        idle();
        assertEquals(105, shown(chat).size());
        assertEquals("old 0", shown(chat).get(0).getMsgContent());

        type(chat, "hello");
        chat.findViewById(R.id.chatui_chat_send).performClick();
        Msg sent = shown(chat).get(105);
        // The new message is appended at index 105 with status 1 right after the click, and it has
        // status 2 once the send completes on idle.
        assertEquals(1, sent.getStatus());
        idle();
        assertEquals(2, sent.getStatus());
        assertEquals("", ((EditText) chat.findViewById(R.id.chatui_chat_input)).getText().toString());
        // Index 105 in storage is right after the 105 delivered messages, so the typed text was
        // stored exactly once.
        assertEquals("[-1:hello]", contents(stored(convId).subList(105, 106)));

        IM.getInstance().deliverMsg("u6", -1, "hi there");
        idle();
        // A peer message arriving while the screen is open is appended at 106, uses the left-side
        // layout and leaves the unread count at 0.
        assertEquals("hi there", shown(chat).get(106).getMsgContent());
        View row = list(chat).getLayoutManager().findViewByPosition(106);
        assertTrue(texts(row).contains("hi there"));
        assertTrue(row.findViewById(R.id.chatui_chat_tv_user_name_left) != null);
        assertEquals(0, conv("u6").unReadCount);
    }

    @Test
    public void aPresetMessageThatNeedsConfirmingShowsItsPreviewAndItsButtonSendsIt() {
        long convId = conv("u7").convId;
        Bundle extras = ChatDetailActivity.buildExtras().convId(convId).textMsg("请确认").get();
        // With this flag the preset text is only previewed as type -9999 and nothing is stored
        // until the preview's button is pressed.
        extras.putBoolean("com.cydetec.sdk.chatui.conv.is_need_confirm", true);
        Activity chat = open(extras).get();
        assertEquals(-9999, shown(chat).get(0).getMsgType());
        assertTrue(stored(convId).isEmpty());

        View preview = list(chat).getLayoutManager().findViewByPosition(0);
        preview.findViewById(R.id.tv_chat_confirm_send_btn).performClick();
        idle();
        assertEquals("[-1:请确认]", contents(stored(convId)));
        // After sending, the preview is gone from the adapter and only the real text remains.
        assertEquals("[-1:请确认]", contents(shown(chat)));
    }

    @Test
    public void leavingWithTextSavesADraftComingBackRestoresItAndEmptyingDeletesIt() {
        long convId = conv("u8").convId;
        Bundle extras = ChatDetailActivity.buildExtras().convId(convId).get();
        ActivityController<ChatDetailActivity> first = open(extras);
        type(first.get(), "未发完");
        // Destroying with text in the input saves it as the conversation's draft.
        first.pause().stop().destroy();
        idle();
        DraftBean draft = ChatScreenTest.<DraftBean>answer(cb -> IM.getInstance().fetchDraftByConvId(convId, cb));
        assertEquals("未发完", draft.getContent());

        ActivityController<ChatDetailActivity> second = open(extras);
        assertEquals("未发完", ((EditText) second.get().findViewById(R.id.chatui_chat_input)).getText().toString());
        // Emptying the input and then only pausing is enough to delete the draft, so the fetch
        // answers null.
        type(second.get(), "");
        second.pause();
        idle();
        assertNull(ChatScreenTest.<DraftBean>answer(cb -> IM.getInstance().fetchDraftByConvId(convId, cb)));
    }

    @Test
    public void withdrawRemovesTheMessageAndAnInvitationCardJoinsTheGroup() throws Exception {
        ActivityController<ChatDetailActivity> controller = open(ChatDetailActivity.buildExtras().userId("u9").get());
        Activity chat = controller.get();
        type(chat, "说错了");
        chat.findViewById(R.id.chatui_chat_send).performClick();
        idle();
        content(chat, 0).performLongClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        // Item 1 of the long-press menu must be withdraw; clicking it leaves a single 802 message
        // on screen and in storage.
        assertEquals(mApp.getString(R.string.chatui_msg_menu_withdraw), items.getAdapter().getItem(1));
        shadowOf(items).performItemClick(1);
        idle();
        assertEquals("[802]", Arrays.toString(shown(chat).stream().mapToInt(Msg::getMsgType).toArray()));
        assertEquals(802, stored(conv("u9").convId).get(0).getMsgType());

        ConvBean group = IM.getInstance().createGroupConv("看房群", Arrays.asList("u9", "u10"));
        // A type-122 card carrying the group's convId; it sits at position 1 because the withdrawn
        // message holds 0.
        IM.getInstance().deliverMsg("u9", 122, "{\"convId\":" + group.convId + ",\"shareUcid\":\"u9\",\"ts\":1,\"sign\":\"s\",\"title\":\"看房群\"}");
        idle();
        content(chat, 1).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the dialog adds ME to the group and switches the title to the group's name.
        assertTrue(group.members.stream().anyMatch(member -> ME.equals(member.ucid)));
        assertEquals("看房群", ((TextView) chat.findViewById(R.id.chatui_chat_title)).getText().toString());
    }

    @Test
    public void anInvitationCardWhoseGroupLookupFailsHidesTheProgressBarAndStillOffersToJoin() throws Exception {
        Activity chat = open(ChatDetailActivity.buildExtras().userId("u14").get()).get();
        ConvBean group = IM.getInstance().createGroupConv("看房群", Arrays.asList("u14", "u15"));
        IM.getInstance().deliverMsg("u14", 122, "{\"convId\":" + group.convId + ",\"shareUcid\":\"u14\",\"ts\":1,\"sign\":\"s\",\"title\":\"看房群\"}");
        idle();
        // the session ends meanwhile: the IM answers the group's lookup with an error
        IMManager.getInstance().logout(null);
        content(chat, 0).performClick();
        idle();
        assertEquals(View.GONE, chat.findViewById(R.id.chatui_chat_progress).getVisibility());
        assertEquals(mApp.getString(R.string.chatui_group_invitation_confirm_msg),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void theFunctionItemsAskTheirPermissionsAndSendWhatComesBack() throws Exception {
        PhrasesOpener subscriber = new PhrasesOpener();
        // Counts CommonLanguageEvent posts, which is how the third item's effect is seen; it is
        // unregistered at the end of the test.
        EventBus.getDefault().register(subscriber);
        long convId = conv("u11").convId;
        Activity chat = open(ChatDetailActivity.buildExtras().convId(convId).get()).get();
        ViewGroup panel = chat.findViewById(R.id.chatui_chat_function_panel);

        panel.getChildAt(0).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(chat).getLastRequestedPermission();
        chat.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals(mApp.getString(R.string.chatui_permission_tips), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());

        shadowOf(mApp).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // A file in the public Pictures directory gives the gallery one entry to pick.
        File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "room.jpg");
        picture.getParentFile().mkdirs();
        new FileOutputStream(picture).close();
        panel.getChildAt(0).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        Activity gallery = Robolectric.buildActivity(GalleryActivity.class, pick).setup().get();
        ViewGroup galleryScreen = (ViewGroup) ((ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0);
        // The gallery's root holds the list at child 0 and the confirm button at child 1; its
        // result intent is then handed back to the chat.
        shadowOf((ListView) galleryScreen.getChildAt(0)).performItemClick(0);
        galleryScreen.getChildAt(1).performClick();
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
        idle();

        panel.getChildAt(1).performClick();
        Intent capture = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture's output URI names the file under the app's external Pictures directory, and
        // the file must exist before the result arrives.
        File photo = new File(mApp.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        new FileOutputStream(photo).close();
        shadowOf(chat).receiveResult(capture, Activity.RESULT_OK, new Intent());
        idle();
        // Both images are stored as -2 with file URIs, the gallery pick first and the photo
        // second.
        assertEquals("[-2:{\"original\":\"" + picture.toURI() + "\",\"thumbnail\":\"" + picture.toURI() + "\"}, "
                + "-2:{\"original\":\"" + photo.toURI() + "\",\"thumbnail\":\"" + photo.toURI() + "\"}]", contents(stored(convId)));

        // Item 2 opens the phrases screen only by posting CommonLanguageEvent, which PhrasesOpener
        // counts.
        panel.getChildAt(2).performClick();
        assertEquals(1, subscriber.mAsked);
        EventBus.getDefault().unregister(subscriber);
    }

    /** Hears the chat ask for the phrases screen. */
    public static class PhrasesOpener {
        /**
         * Incremented on the thread that posts, since the subscriber sets no thread mode.
         */
        int mAsked;

        @Subscribe
        public void on(CommonLanguageEvent event) {
            mAsked++;
        }
    }

    @Test
    public void theChatDetailTargetIsTheConvIdThenTheUserIdThenTheCurrentConversation() {
        long convId = conv("u12").convId;
        Bundle raw = new Bundle();
        raw.putBoolean("from_out_side", true);
        raw.putLong("convId", convId);
        raw.putString("userId", "u13");
        raw.putBoolean("isCurrentConv", true);
        Activity chat = open(raw).get();
        // With both given, convId wins over userId, so the title is the u12 conversation's.
        assertEquals("u12", ((TextView) chat.findViewById(R.id.chatui_chat_title)).getText().toString());

        raw.remove("convId");
        open(raw);
        // Without convId, userId u13 opens a new conversation, the second one in the list.
        assertEquals(2, ChatScreenTest.<List<ConvBean>>answer(cb -> IM.getInstance().fetchConvList(cb)).size());

        raw.remove("userId");
        raw.putInt("type", -1);
        raw.putString("data", "到当前会话");
        ((ChatActivity) chat).onNewIntent(startIntent(raw));
        idle();
        assertEquals("[-1:到当前会话]", contents(stored(convId)));
    }
}
