/*
 * Drives the voice-call flow end to end under Robolectric, with the test playing both the server
 * and the host's voice engine. Each test logs in through IMPluginProxy with a business dependency
 * whose RTC engine is a RecordingEngine. It then pushes call commands into IM and reads back the
 * commands the device sent. push and sent bracket every step, and push idles the main looper so
 * CallMgr's reactions and screen updates land before the assertions. mEngine is shared between the
 * test and every engine instance, so one list records what the SDK asked of the engine across the
 * whole test.
 */
package com.cydetec.sdk.chatui.component.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cydetec.link.im.IMPluginProxy;
import com.cydetec.link.im.dependency.ChatUiBusinessDependencyImpl;
import com.cydetec.link.net.api.LinkUri;
import com.cydetec.plugin.linkim.event.IMOpenEvent;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.voip.bean.DialingRequestBean;
import com.cydetec.sdk.chatui.component.voip.ui.VoiceCallActivity;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.dependency.IChatRtcDependency;
import com.cydetec.sdk.im.param.IMParam;
import com.cydetec.sdk.mars.MarsPushData;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Voice calls as the plugin sets them up: IMPluginProxy inits CallMgr when the application starts.
 * The test plays the server (commands pushed through the IM stand-in, the commands the device
 * sent read back from it) and the host app's voice module: the link's RTC dependency routes each
 * call to it through the router, where no module answers here, so the test hands the SDK, beside
 * the link's other dependencies, a voice engine that answers and records what it is asked.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceCallTest {
    /**
     * One entry per engine call, such as "join 9001 c1" or "speaker true"; its emptiness is also
     * what the engine reports as idle, and JUnit's fresh instance per test means each test starts
     * with an empty list.
     */
    private final List<String> mEngine = new ArrayList<>();
    /**
     * Set only when a test opens the call screen; tests that drive CallMgr directly leave it null,
     * which is why tearDown checks it.
     */
    private ActivityController<VoiceCallActivity> mScreen;

    @Before
    public void logInWithTheHostsVoiceEngine() {
        // The current chat UI and function-item dependencies are kept and only the business
        // dependency is replaced; each RTC lookup gets a new RecordingEngine, but all of them
        // write into the same mEngine, so the records stay in one place.
        ChatUiSdk.init(ChatUiSdk.getChatUiDependency(), new ChatUiBusinessDependencyImpl() {
            @Override
            public IChatRtcDependency getChatRtcDependency() {
                return new RecordingEngine();
            }
        }, ChatUiSdk.getChatFunctionItemDependency());
        // Logs in as 1000000001, the user that sent() later shows as the dialing side of every 768
        // this device sends.
        IMPluginProxy.openIMRouter(new Gson().toJson(new IMOpenEvent("app", "key", "linkim-test", true, "1000000001",
                LinkUri.SERVER_ENV_TEST, "http://127.0.0.1:1/", "token", "device")), null);
        idle();
        // Drains whatever the login sent, so the first sent() of each test holds only that test's
        // own commands.
        IM.getInstance().takeSentMarsData();
    }

    @After
    public void hangUpAndClose() {
        if (mScreen != null) {
            // The activity is taken through pause, stop and destroy before the router is closed
            // below.
            mScreen.pause().stop().destroy();
        }
        IMPluginProxy.closeIMRouter("{}");
        idle();
    }

    @Test
    public void anIncomingCallRingsIsAnsweredTalksThroughTheEngineAndEndsWhenThePeerHangsUp() {
        // A pushed 768 with a callId, room and caller plays an incoming call; the device must
        // answer 770 with the same callId and turn busy.
        push(768, "{\"callId\":\"c1\",\"roomId\":9001,\"fromUcid\":\"u-agent\",\"name\":\"王经纪\"}");
        assertTrue(ChatUiSdk.isBusyCallState());
        assertEquals("[770 c1]", sent());
        VoiceCallActivity screen = openTheCallScreen();
        // Name and state are joined with a space: the caller's name from the pushed JSON, then the
        // invitation state text.
        assertEquals("王经纪 邀请你语音通话", text(R.id.tv_voice_call_name) + " " + text(R.id.tv_voice_call_state));

        screen.findViewById(R.id.btn_voice_call_accept).performClick();
        idle();
        // Accepting sends 772 but does not yet reach the engine; mEngine's later contents show
        // that join only comes with the server's 774.
        assertEquals("[772 c1]", sent());
        assertEquals("连接中…", text(R.id.tv_voice_call_state));

        push(774, "{\"callId\":\"c1\"}");
        assertEquals("通话中", text(R.id.tv_voice_call_state));
        screen.findViewById(R.id.cb_voice_call_speaker).performClick();
        screen.findViewById(R.id.cb_voice_call_mute).performClick();
        // The list's order proves the join for room 9001 and c1 came on 774, before the clicks;
        // the speaker click adds "speaker true", and the mute click adds "mic false".
        assertEquals("[join 9001 c1, speaker true, mic false]", mEngine.toString());

        // The peer's 775 for the current call ends it: busy clears, the screen finishes, a toast
        // shows and the engine's last record is quit.
        push(775, "{\"callId\":\"c1\"}");
        assertFalse(ChatUiSdk.isBusyCallState());
        assertTrue(screen.isFinishing());
        assertEquals("对方已挂断", ShadowToast.getTextOfLatestToast());
        assertEquals("quit", mEngine.get(mEngine.size() - 1));
    }

    @Test
    public void makeCallCancelCallAndEndCallSendTheirCommands() {
        // Only a name is set, so callId stays null until the server's 769 supplies one; that gives
        // "768 null u-agent 1000000001", with the dialed user before the dialing user.
        DialingRequestBean call = new DialingRequestBean();
        call.name = "王经纪";
        CallMgr.getInstance().makeCall(call, "u-agent");
        idle();
        assertEquals("[768 null u-agent 1000000001]", sent());
        assertTrue(CallMgr.getInstance().isBusyState());
        // 769 hands over callId c2 and room 9002, and cancelCall sends 771 with that callId.
        push(769, "{\"callId\":\"c2\",\"roomId\":9002}");
        CallMgr.getInstance().cancelCall();
        assertEquals("[771 c2]", sent());
        assertFalse(CallMgr.getInstance().isBusyState());

        CallMgr.getInstance().makeCall(new DialingRequestBean(), "u-agent");
        // 769 then 772 plays the peer accepting: the device answers 774, and the engine is asked
        // to create room 9003 rather than join it.
        push(769, "{\"callId\":\"c3\",\"roomId\":9003}");
        push(772, "{\"callId\":\"c3\"}");
        // sent() drains on every call, so both the second dial's 768 and the 774 appear here
        // together.
        assertEquals("[768 null u-agent 1000000001, 774 c3]", sent());
        assertEquals("[create 9003 c3]", mEngine.toString());
        CallMgr.getInstance().endCall();
        assertEquals("[775 c3]", sent());
        assertFalse(CallMgr.getInstance().isBusyState());
    }

    @Test
    public void theStateFollowsOnlyTheCurrentCallsCommands() {
        push(768, "{\"callId\":\"c4\",\"roomId\":9004}");
        // A second incoming call while c4 rings is answered 776 for c5, and c4 stays the current
        // call.
        push(768, "{\"callId\":\"c5\",\"roomId\":9005}");
        push(775, "{\"callId\":\"c5\"}");
        // 775 for c5 belongs to another call and sends nothing; 777 for the current call is
        // answered with 777.
        push(777, "{\"callId\":\"c4\"}");
        assertEquals("a second call while ringing is busy, another call's hang-up is ignored, the heartbeat answered",
                "[770 c4, 776 c5, 777 c4]", sent());
        // endCall before the call is answered sends nothing and leaves the state busy; rejectCall
        // is what ends a ringing call, with 773.
        CallMgr.getInstance().endCall();
        assertTrue("no hang-up before the call is answered", sent().equals("[]") && CallMgr.getInstance().isBusyState());
        CallMgr.getInstance().rejectCall();
        assertEquals("[773 c4]", sent());
        assertFalse(CallMgr.getInstance().isBusyState());

        push(768, "{\"callId\":\"c6\",\"roomId\":9006}");
        CallMgr.getInstance().acceptCall();
        // c6 was accepted, and a pushed 778 for it clears the busy state.
        push(778, "{\"callId\":\"c6\"}");
        assertFalse("a heartbeat exception ends the call", CallMgr.getInstance().isBusyState());

        CallMgr.getInstance().makeCall(new DialingRequestBean(), "u-agent");
        push(769, "{\"callId\":\"c7\",\"roomId\":9007}");
        // 776 on an outgoing call is the peer being busy, and it also clears the busy state.
        push(776, "{\"callId\":\"c7\"}");
        assertFalse("the peer is busy", CallMgr.getInstance().isBusyState());
    }

    /** The server pushes a command with the call's JSON. */
    private void push(int cmdId, String json) {
        // The JSON is UTF-8 bytes under the command id, the same encoding that sent() decodes from
        // the device's side.
        IM.getInstance().push(new MarsPushData(cmdId, json.getBytes(StandardCharsets.UTF_8)));
        // Runs the handlers the push posted, so state and screen reflect the command when push
        // returns.
        idle();
    }

    /** The commands the device sent since the last look: "cmd callId" (and the dialed and dialing users). */
    private static String sent() {
        List<String> sent = new ArrayList<>();
        // takeSentMarsData empties the list, so each call returns only what was sent since the
        // previous call, and "[]" means nothing was sent.
        for (MarsPushData data : IM.getInstance().takeSentMarsData()) {
            DialingRequestBean call = new Gson().fromJson(new String(data.data, StandardCharsets.UTF_8), DialingRequestBean.class);
            // Every command is read as a DialingRequestBean; only 768 adds toUcid and then
            // fromUcid, for example "768 null u-agent 1000000001", while others read like "772
            // c1".
            sent.add(data.cmdId + " " + call.callId + (data.cmdId == 768 ? " " + call.toUcid + " " + call.fromUcid : ""));
        }
        return sent.toString();
    }

    /** The screen the call started, as Android opens it. */
    private VoiceCallActivity openTheCallScreen() {
        // Takes the next started intent, which must be VoiceCallActivity's, and consumes it, so a
        // second call would see a later start.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VoiceCallActivity.class.getName(), started.getComponent().getClassName());
        // Builds the screen from the very intent the SDK started, so it gets the same extras, and
        // keeps the controller for tearDown.
        mScreen = Robolectric.buildActivity(VoiceCallActivity.class, started).setup();
        idle();
        return mScreen.get();
    }

    private String text(int id) {
        // Reads from mScreen, so it only works after openTheCallScreen.
        return ((TextView) mScreen.get().findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Runs every task queued on the main looper, which is how posted SDK work completes inside
        // a test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The host's voice engine: records rooms, speaker and mic. */
    private class RecordingEngine implements IChatRtcDependency {
        @Override
        public boolean isIdleState() {
            // Any recorded entry, even "speaker false", makes the engine report that it is not
            // idle.
            return mEngine.isEmpty();
        }

        @Override
        public void enableSpeaker(boolean bEnable) {
            mEngine.add("speaker " + bEnable);
        }

        @Override
        public boolean isSpeakerMode() {
            // True once "speaker true" was ever recorded; a later "speaker false" does not remove
            // that entry.
            return mEngine.contains("speaker true");
        }

        @Override
        public void enableMic(boolean bEnable) {
            mEngine.add("mic " + bEnable);
        }

        @Override
        public void getMicState(LJRtcErrorCallback callback) {
        }

        @Override
        public void setRtcIMParam(IMParam param) {
        }

        @Override
        public void initApp(Context context) {
        }

        @Override
        public void quitRoom(LJRtcErrorCallback callback) {
            // Recorded last when the peer hangs up, which the first test reads as the list's final
            // entry.
            mEngine.add("quit");
        }

        @Override
        public void onDestory() {
        }

        @Override
        public void setGlobalCallback(LJRtcErrorCallback callback) {
        }

        @Override
        public void joinRoomWithIdentifier(String avlibVersion, String identifier, int roomId, String callId, LJRtcErrorCallback callback) {
            // The callee's side: recorded as "join room callId" once the call is talking.
            mEngine.add("join " + roomId + " " + callId);
        }

        @Override
        public void createRoomWithIdentifier(String avlibVersion, String identifier, int roomId, String callId, LJRtcErrorCallback callback) {
            // The caller's side: recorded as "create room callId" after the peer accepts.
            mEngine.add("create " + roomId + " " + callId);
        }

        @Override
        public String getAVLibVersion() {
            return "test";
        }
    }
}
