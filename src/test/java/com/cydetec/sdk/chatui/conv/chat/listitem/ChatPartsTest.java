/*
 * Drives the chat screen's top bar, its proximity-based earpiece switching and its image gallery
 * end to end. It posts form requests to StandInServer, delivers messages through IM and reads the
 * resulting views. Each server call blocks until the server answers 200 and then drains the main
 * looper, so an assertion right after it sees what the main thread has already handled. Conditions
 * that depend on the network or the IM worker threads are polled with waitFor instead. Login,
 * teardown, the row helpers and the shared mChat controller come from ChatRowsTestBase, and mChat
 * must be filled by openChat or buildActivity before any view lookup.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cydetec.link.bus.ModuleUri;
import com.cydetec.link.im.ui.ChatDetailActivity;
import com.cydetec.link.im.ui.GalleryIMActivity;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.chat.ChatActivity;
import com.cydetec.sdk.chatui.view.TopBarLayout;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.stubs.server.StandInServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The chat screen's top bar, earpiece switching and image viewer (issue 8), through the chat screen
 * with the link's dependencies; the host app's pages they open are the router stand-in's.
 */
public class ChatPartsTest extends ChatRowsTestBase {
    /** The texts of the bars in stubs/server/im/topbars.json. */
    private static final String BAR_101 = "该客户近7天浏览了3套房源，点击查看";
    /**
     * Text expected while the pushed bar with business id 102 is shown; job1 and the push test
     * both compare against it.
     */
    private static final String BAR_102 = "对方已预约明天10:00看房";
    /**
     * Text expected once the conversation holds an online-viewing message and its live room is set
     * to 1.
     */
    private static final String VR_LIVE = "经纪人正在VR带看直播，点击进入";
    /**
     * Content of a type 2 message; theVRBarNeeds... shows that until one is received, a live room
     * still leaves bar 101 in place.
     */
    private static final String ONLINE_VIEWING_CARD = "{\"houseName\":\"带看房\"}";
    /**
     * Peer id for job3, which opens its conversation by conv id instead of chatting with PEER.
     */
    private static final String PROPERTY_GUIDE = "PROPERTY_GUIDE";

    /** The stand-in server's side: a request other systems make (stubs/java/com/cydetec/stubs/server/TopBarPart). */
    private static void server(String path, Object... params) throws Exception {
        // params are read as alternating name and value; String.valueOf turns the longs and ints
        // into decimal text, and an odd count throws ArrayIndexOutOfBoundsException on the last
        // name.
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < params.length; i += 2) {
            form.add((String) params[i], String.valueOf(params[i + 1]));
        }
        // The call executes synchronously on the test thread, so the server has handled the
        // request before idle runs.
        Request request = new Request.Builder().url(StandInServer.get().url() + path).post(form.build()).build();
        // try-with-resources closes the response; a non-200 reply fails the test before the looper
        // is drained.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertEquals(200, response.code());
        }
        // Because of this drain, callers can assert on bar() right after a push, as job1 and the
        // push test do, without waitFor.
        idle();
    }

    /**
     * Looks the bar up in the activity currently held by mChat, so a chat must be open.
     */
    private TopBarLayout topBar() {
        return mChat.get().findViewById(R.id.chatui_chat_top_bar);
    }

    /** The text of the shown top bar, or null. */
    private String bar() {
        // A bar that is not VISIBLE yields null, so assertNull(bar()) means no bar is shown;
        // otherwise the text of its description child is returned.
        return topBar().getVisibility() == View.VISIBLE
                ? ((TextView) topBar().findViewById(R.id.chatui_top_bar_desc)).getText().toString() : null;
    }

    /**
     * Steps through the bar's cases in turn: the server's bar 101, then the VR bar once a card and
     * a live room exist, then pushed bar 102 for its lasting_sec with a fallback to 101, and
     * finally the no-network text.
     */
    @Test
    public void job1TheBarShowsTheServersBarTheLiveVRRoomAPushedBarForItsSecondsAndNoConnection() throws Exception {
        long convId = receive(-1, "你好").getConvId();
        // The bar is set on the server before the chat opens, so the screen has to obtain it on
        // opening; waitFor polls because that result is not there after a single idle.
        server("im/conv/topbar/set.json", "conv_id", convId, "business_id", 101);
        openChat();
        waitFor("the server's bar", () -> BAR_101.equals(bar()));
        // Tapping the server's bar starts a host page with no url extra, so hostPage() returns
        // only its URI.
        topBar().performClick();
        assertEquals("lianjiaatom://customer/browse_history", hostPage());

        // The online-viewing card has to be in the conversation before the live flag matters; the
        // third test covers the case without it.
        receive(2, ONLINE_VIEWING_CARD);
        server("im/vr/live/set.json", "conv_id", convId, "live", 1);
        waitFor("the VR bar", () -> VR_LIVE.equals(bar()));
        topBar().performClick();
        // The VR bar opens the webview URI with a room url made of the server's base url, vr/live/
        // and the conv id, e.g. base + "vr/live/42" for conv 42.
        assertEquals(ModuleUri.VR.URL_VR_WEBVIEW + " " + StandInServer.get().url() + "vr/live/" + convId, hostPage());

        // lasting_sec 30 keeps the pushed bar up for 30 seconds of main-looper time; no
        // action_time is sent here.
        server("im/conv/topbar/push.json", "conv_id", convId, "business_id", 102, "lasting_sec", 30);
        assertEquals(BAR_102, bar());
        // idleFor advances the looper clock: at 29 seconds bar 102 is still shown, and one more
        // second, 30 in all, ends it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertEquals(BAR_102, bar());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The return to bar 101 after the push expires is polled with waitFor rather than asserted
        // at once.
        waitFor("the server's bar after the pushed one", () -> BAR_101.equals(bar()));

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network followed by the connectivity broadcast makes the screen treat
        // itself as offline, and the bar shows the no-network text in place of 101.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals("当前网络不可用，请检查网络设置", bar());
    }

    /**
     * The proximity sensor decides near or far against its maximum range, and each switch is
     * checked on the audio mode, the speakerphone, the wake lock and AudioMsgHelper's static
     * state.
     */
    @Test
    public void job2APlayingVoiceSwitchesToTheEarpieceNearTheEarAndBackWhenFar() throws Exception {
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        // Maximum range 5: readings below it count as near, and a reading of 5 counts as far.
        shadowOf(proximity).setMaximumRange(5);
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(proximity);
        String url = "https://img.corp.example/voice.amr";
        // Gives ShadowMediaPlayer a 7000 ms duration and no preparation delay for this url, so the
        // voice message can be prepared and played.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(url)),
                new ShadowMediaPlayer.MediaInfo(7000, 0));
        Msg voice = receive(-3, "{\"url\":\"" + url + "\",\"duration\":7}");
        openChat();
        ((View) row(voice).findViewById(R.id.iv_chat_voice_icon).getParent()).performClick();
        // The click on the voice icon's parent starts playback; idling lets it begin, so the
        // sensor events below find a message playing.
        idle();
        AudioManager audio = (AudioManager) mChat.get().getSystemService(Context.AUDIO_SERVICE);

        // A reading of 0 is near: the mode becomes MODE_IN_COMMUNICATION, the speakerphone goes
        // off, a wake lock is held and AudioMsgHelper records earpiece mode with the playing
        // message.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[]{0}).build());
        idle();
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        assertFalse(audio.isSpeakerphoneOn());
        // getLatestWakeLock returns the most recently created lock, which is taken as the one that
        // turns the screen off while the phone is at the ear.
        PowerManager.WakeLock screenOff = ShadowPowerManager.getLatestWakeLock();
        assertTrue(screenOff.isHeld());
        assertTrue(AudioMsgHelper.sIsEarpieceMode && AudioMsgHelper.sCurrentPlayMsg != null);

        // A reading equal to the range, 5, is far and undoes all of it: MODE_NORMAL, speakerphone
        // on, lock released, earpiece flag cleared.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[]{5}).build());
        idle();
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
        assertTrue(audio.isSpeakerphoneOn());
        assertFalse(screenOff.isHeld());
        assertFalse(AudioMsgHelper.sIsEarpieceMode);

        // a sensor that reports near as a distance below its range
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[]{3}).build());
        idle();
        // 3 lies between 0 and 5, so it is near again; only the speakerphone and the earpiece flag
        // are rechecked.
        assertFalse(audio.isSpeakerphoneOn());
        assertTrue(AudioMsgHelper.sIsEarpieceMode);
    }

    /**
     * Tapping one image opens the gallery over every image in the conversation, including both
     * images of the 211 message, and posts one feedback request for the tapped image.
     */
    @Test
    public void job3ATappedImageOpensAllTheConversationsImagesInTheGalleryAtItAndTellsThePropertyGuideItWasSeen() throws Exception {
        List<String> feedback = new ArrayList<>();
        // Records each feedback request as fbType, oaId, messageUrl and msgId joined by spaces,
        // and answers with StandInServer.ok(null).
        StandInServer.get().endpoint("/im/msg/feedback.json", request -> {
            feedback.add(request.param("fbType") + " " + request.param("oaId") + " " + request.param("messageUrl") + " " + request.param("msgId"));
            return StandInServer.ok(null);
        });
        // The conversation with PROPERTY_GUIDE is created before the three deliveries to it.
        IM.getInstance().createConv(Collections.singletonList(PROPERTY_GUIDE), 3, null);
        IM.getInstance().deliverMsg(PROPERTY_GUIDE, -2, "{\"original\":\"https://img.corp.example/a.jpg\"}");
        // The two images of this 211 message sit between a and d, and the gallery expects a, b, c,
        // d, so its images are expanded in place, in delivery order.
        IM.getInstance().deliverMsg(PROPERTY_GUIDE, 211, "{\"images\":[\"https://img.corp.example/b.jpg\",\"https://img.corp.example/c.jpg\"]}");
        // Only this last image carries bizId B9, which both the feedback and the gallery's
        // EXTRA_BIZ_ID take from the tapped message.
        Msg last = IM.getInstance().deliverMsg(PROPERTY_GUIDE, -2, "{\"original\":\"https://img.corp.example/d.jpg\",\"bizId\":\"B9\"}");
        // Opened by conv id, because openChat always addresses PEER.
        mChat = Robolectric.buildActivity(ChatDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ChatDetailActivity.class).putExtras(ChatActivity.buildExtras().convId(last.getConvId()).get())).setup();
        idle();
        row(last).findViewById(R.id.iv_chat_image).performClick();
        // The feedback goes over the network, hence waitFor; the expected line lists the fields in
        // the order the endpoint joined them.
        waitFor("the feedback", () -> feedback.size() == 1);
        assertEquals("6 10004 https://img.corp.example/d.jpg B9", feedback.get(0));

        // The gallery is started from the activity, so its own shadow's queue is read and not the
        // application's.
        Intent started = shadowOf(mChat.get()).getNextStartedActivity();
        assertEquals("[https://img.corp.example/a.jpg, https://img.corp.example/b.jpg, https://img.corp.example/c.jpg, "
                + "https://img.corp.example/d.jpg] gallery_type_public_set B9", Arrays.toString(started.getStringArrayExtra(GalleryIMActivity.EXTRA_DATA))
                + " " + started.getStringExtra(GalleryIMActivity.EXTRA_GALLERY_TYPE) + " " + started.getStringExtra(GalleryIMActivity.EXTRA_BIZ_ID));
        GalleryIMActivity gallery = Robolectric.buildActivity(GalleryIMActivity.class, started).setup().get();
        ViewPager pager = gallery.findViewById(R.id.gallery_im_pager);
        TextView indicator = gallery.findViewById(R.id.gallery_im_indicator);
        // The tapped image is the fourth of four, so the pager starts at index 3 and the indicator
        // reads 4/4; after moving to index 1 it reads 2/4, the index plus one over the count.
        assertEquals(3, pager.getCurrentItem());
        assertEquals("4/4", indicator.getText().toString());
        pager.setCurrentItem(1);
        assertEquals("2/4", indicator.getText().toString());
    }

    @Test
    public void theVRBarNeedsAnOnlineViewingMessageAndALiveRoomAndAGroupChatHasNoBar() throws Exception {
        long convId = receive(-1, "你好").getConvId();
        // The bar and the live room are both set before any online-viewing message exists, so the
        // screen must still show 101.
        server("im/conv/topbar/set.json", "conv_id", convId, "business_id", 101);
        server("im/vr/live/set.json", "conv_id", convId, "live", 1);
        openChat();
        waitFor("the server's bar while no online-viewing message is there", () -> BAR_101.equals(bar()));

        receive(2, ONLINE_VIEWING_CARD);
        // The live flag is set again after the card arrives, and the VR bar is awaited only after
        // that.
        server("im/vr/live/set.json", "conv_id", convId, "live", 1);
        waitFor("the VR bar", () -> VR_LIVE.equals(bar()));
        // live 0 closes the room, and the bar falls back to the server's bar 101.
        server("im/vr/live/set.json", "conv_id", convId, "live", 0);
        waitFor("the server's bar once the room closed", () -> BAR_101.equals(bar()));
        // The first activity is torn down here because mChat is replaced below, and the base class
        // teardown destroys only the controller mChat holds at the end.
        mChat.pause().stop().destroy();

        // A group of PEER and ME; even with bar 101 set on the server for it, no bar is shown.
        ConvBean group = IM.getInstance().createGroupConv("看房群", Arrays.asList(PEER, ME));
        server("im/conv/topbar/set.json", "conv_id", group.convId, "business_id", 101);
        mChat = Robolectric.buildActivity(ChatDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ChatDetailActivity.class).putExtras(ChatActivity.buildExtras().convId(group.convId).get())).setup();
        idle();
        assertNull(bar());
    }

    /**
     * Pushes are filtered by action_time and by conv id, and action 2 removes a pushed bar.
     */
    @Test
    public void aPushedBarOlderThanFiveMinutesOrForAnotherConversationIsDropped() throws Exception {
        long convId = receive(-1, "你好").getConvId();
        openChat();
        // Five minutes in milliseconds, 300000.
        long fiveMinutes = 5 * 60 * 1000;
        // action_time is five minutes and one second old, so the push is dropped and no bar shows.
        server("im/conv/topbar/push.json", "conv_id", convId, "business_id", 102,
                "action_time", System.currentTimeMillis() - fiveMinutes - 1000);
        assertNull(bar());
        // A push for conv id + 1 belongs to another conversation and is ignored.
        server("im/conv/topbar/push.json", "conv_id", convId + 1, "business_id", 102);
        assertNull(bar());
        // action_time is one second inside the five-minute window, so bar 102 shows.
        server("im/conv/topbar/push.json", "conv_id", convId, "business_id", 102,
                "action_time", System.currentTimeMillis() - fiveMinutes + 1000);
        assertEquals(BAR_102, bar());

        // action 2 without a business id removes the pushed bar; none remains because this
        // conversation has no server bar.
        server("im/conv/topbar/push.json", "conv_id", convId, "action", 2);
        assertNull(bar());
    }
}
