/*
 * Provides the shared Robolectric setup and view-reading helpers for the relay tests. Before each
 * test it writes the host's tab switch config to shared preferences and saves the current agent.
 * It then initialises and opens the IM router against StandInServer's URL. After each test it
 * destroys every activity opened through open and closes the router. The helpers read the picker's
 * ExpandableListView by building views straight from its adapter and matching them by their
 * visible text. The answer helper turns the IM SDK's callback calls into plain return values by
 * idling the main looper.
 */
package com.cydetec.link.im.relay;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cydetec.link.bean.AgentInfoVo;
import com.cydetec.link.im.IMPluginProxy;
import com.cydetec.link.im.R;
import com.cydetec.link.net.api.LinkUri;
import com.cydetec.link.util.SPManager;
import com.cydetec.link.util.UIConfig;
import com.cydetec.plugin.linkim.event.IMOpenEvent;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.stubs.server.StandInServer;
import com.google.gson.Gson;
import com.ke.lanvanix.LanvaNix;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * The host's side of forwarding: its tab config (second-hand and new-house tabs) and a login on
 * the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RelayTestBase {
    /**
     * The logged-in user's id, used for the login, the saved agent and as a group member in the
     * tests.
     */
    static final String ME = "1000000001";

    /**
     * Every controller built by open, in order, so closeAndLogOut can take each one through pause,
     * stop and destroy.
     */
    final List<ActivityController<?>> mOpened = new ArrayList<>();

    @Before
    public void logInWithTheHostsTabs() {
        // commit writes synchronously, so the three tab switches are stored before the router is
        // initialised and opened below.
        LanvaNix.getHostContext().getSharedPreferences(UIConfig.SP_NAME, Context.MODE_PRIVATE).edit()
                .putString("com.torneza.im.config.KEY_CONFIG_V2", "{\"switch\":[\"SECONDHAND_HOUSE\",\"NEWHOUSE_HOUSE\",\"SHELL_CONSULTANT\"]}")
                .commit();
        AgentInfoVo me = new AgentInfoVo();
        // The saved agent's id matches the user id passed in the open event.
        me.id = ME;
        me.orgName = "朝阳一店";
        me.orgCode = "BJ-CY-01";
        SPManager.getInstance().saveUserInfo(me);
        IMPluginProxy.initIMRouter(RuntimeEnvironment.getApplication());
        // The open event points the IM SDK at StandInServer's URL in the test environment, and
        // idle runs the main-thread work it posts.
        IMPluginProxy.openIMRouter(new Gson().toJson(new IMOpenEvent("app", "key", "linkim-test", true, ME,
                LinkUri.SERVER_ENV_TEST, StandInServer.get().url(), "token", "device")), null);
        idle();
    }

    @After
    public void closeAndLogOut() {
        for (ActivityController<?> controller : mOpened) {
            // Each opened activity is taken down before the router closes, so none outlives the
            // logout.
            controller.pause().stop().destroy();
        }
        IMPluginProxy.closeIMRouter("{}");
        idle();
    }

    <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup takes the activity through create, start and resume, and idle then runs whatever
        // those posted.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        mOpened.add(controller);
        idle();
        return controller.get();
    }

    /** The picker as the chat's "转发" opens it for the message (no conversation), once the contacts are in. */
    ChatRelayNewActivity picker(Msg msg) throws InterruptedException {
        // A throwaway plain Activity acts as the chat screen: startActivity on it only records the
        // Intent, and open builds the picker from that recorded Intent.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ChatRelayNewActivity.startActivity(host, null, msg);
        ChatRelayNewActivity picker = open(ChatRelayNewActivity.class, shadowOf(host).getNextStartedActivity());
        // The "我的关注" group header is taken as the sign that the contacts have loaded.
        waitFor("contacts loaded", () -> lines(picker).contains("我的关注"));
        return picker;
    }

    static ExpandableListView list(ChatRelayNewActivity picker) {
        return picker.findViewById(R.id.expandable_list_view_contacts_list);
    }

    /** The picker's list: each group's texts, then its children's texts indented. */
    static List<String> lines(ChatRelayNewActivity picker) {
        // The views come straight from the adapter with no convertView, so children are listed
        // whether or not their group is expanded or laid out.
        ExpandableListView listView = list(picker);
        ExpandableListAdapter adapter = listView.getExpandableListAdapter();
        List<String> lines = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            lines.add(texts(adapter.getGroupView(g, false, null, listView)));
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                lines.add("  " + texts(adapter.getChildView(g, c, false, null, listView)));
            }
        }
        return lines;
    }

    /** The row (group or child) whose texts are the text, or start with it and a space, as the list shows it. */
    static View row(ChatRelayNewActivity picker, String text) {
        ExpandableListView listView = list(picker);
        ExpandableListAdapter adapter = listView.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            View group = adapter.getGroupView(g, false, null, listView);
            if (isNamed(group, text)) {
                return group;
            }
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                View child = adapter.getChildView(g, c, false, null, listView);
                if (isNamed(child, text)) {
                    return child;
                }
            }
        }
        throw new AssertionError("no row " + text + " in " + lines(picker));
    }

    private static boolean isNamed(View row, String text) {
        // Matching is whole-text or text plus a space, so "u1" matches "u1" or "u1 …" but never
        // "u10" or "u11", which the eleven-contact test relies on.
        return texts(row).equals(text) || texts(row).startsWith(text + " ");
    }

    /** The shown texts in the view, joined by " ". */
    static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        // Hidden or gone views add nothing, with their whole subtree, and empty TextViews are
        // skipped so no double spaces appear.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.append(((TextView) view).getText());
            }
            // The instanceof check sits in the loop condition, so a plain View skips the loop.
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                String child = texts(((ViewGroup) view).getChildAt(i));
                if (!child.isEmpty()) {
                    texts.append(texts.length() > 0 ? " " : "").append(child);
                }
            }
        }
        return texts.toString();
    }

    /** My single chat's messages with the peer, "[type:content, …]", or "[]" when there is no chat. */
    static String stored(String peer) {
        for (ConvBean conv : RelayTestBase.<List<ConvBean>>answer(cb -> IM.getInstance().fetchConvList(cb))) {
            // Only single chats (convType 1) that have the peer as a member count, and the first
            // such conversation is used.
            if (conv.convType == 1 && conv.members.stream().anyMatch(member -> peer.equals(member.ucid))) {
                return contents(stored(conv.convId));
            }
        }
        return "[]";
    }

    static List<Msg> stored(long convId) {
        return answer(cb -> IM.getInstance().fetchConvMsgList(convId, cb));
    }

    static String contents(List<Msg> msgs) {
        List<String> contents = new ArrayList<>();
        for (Msg msg : msgs) {
            // Each message becomes "type:content", and List.toString joins them, e.g. "[-1:你好,
            // -1:在吗]".
            contents.add(msg.getMsgType() + ":" + msg.getMsgContent());
        }
        return contents.toString();
    }

    /**
     * The callback stores its result in a list, and idle lets it arrive before get(0); if no
     * response came during that idle, get(0) throws IndexOutOfBoundsException.
     */
    private static <T> T answer(Consumer<CallBackListener<T>> call) {
        List<T> result = new ArrayList<>();
        call.accept(new CallBackListener<T>() {
            @Override
            public void onResponse(T response) {
                result.add(response);
            }

            @Override
            public void onError(IMException e) {
                // Any SDK error fails the test at once, carrying the IMException as its cause.
                throw new AssertionError(e);
            }
        });
        idle();
        return result.get(0);
    }

    /**
     * Builds a message with only its type and content set, and no conversation id.
     */
    static Msg msg(int type, String content) {
        Msg msg = new Msg();
        msg.setMsgType(type);
        msg.setMsgContent(content);
        return msg;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the stand-in server answers on its own threads). */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 20 ms sleep plus a looper idle, about 10 seconds, before the final
        // assert fails with the given label.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(what, condition.getAsBoolean());
    }
}
