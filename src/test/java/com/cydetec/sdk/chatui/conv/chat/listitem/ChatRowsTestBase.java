/*
 * Base for the chat row tests: before each test it opens the IM router as ME against
 * StandInServer, and after each it destroys the last opened chat and closes the router. Subclasses
 * open ChatDetailActivity through openChat, which stores the controller in mChat; every view
 * helper reads through mChat, so a chat must be open first. Rows are found by forcing a layout of
 * the RecyclerView, texts are gathered by a depth-first walk of the visible views, and host pages
 * are read from the application's started-activity queue. Work off the main thread is awaited by
 * repeatedly draining the main looper.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.link.im.IMPluginProxy;
import com.cydetec.link.im.ui.ChatDetailActivity;
import com.cydetec.link.net.api.LinkUri;
import com.cydetec.plugin.linkim.event.IMOpenEvent;
import com.cydetec.router2.HostPageActivity;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.chat.ChatActivity;
import com.cydetec.sdk.chatui.conv.chat.ChatAdapter;
import com.cydetec.sdk.chatui.conv.chat.chatintent.IChatFragmentErtrasBuilderActions;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.stubs.server.StandInServer;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's side of the chat: it logs in against the stand-in server, opens ChatDetailActivity
 * with the peer, reads and taps the rows of its message list, and reads the host page a tap opened.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ChatRowsTestBase {
    /**
     * ME is the id the router is opened with; PEER is the other side of the one-to-one chat that
     * openChat opens and that receive sends from.
     */
    static final String ME = "1000000001";
    static final String PEER = "u2";
    /**
     * Controller of the chat that is currently open; teardown destroys only the activity held
     * here.
     */
    ActivityController<ChatDetailActivity> mChat;

    @Before
    public void logIn() {
        // The router is initialized before it is opened; the open event's JSON carries ME, the
        // test server environment, StandInServer's url and fixed credentials.
        IMPluginProxy.initIMRouter(RuntimeEnvironment.getApplication());
        IMPluginProxy.openIMRouter(new Gson().toJson(new IMOpenEvent("app", "key", "linkim-test", true, ME,
                LinkUri.SERVER_ENV_TEST, StandInServer.get().url(), "token", "device")), null);
        idle();
    }

    @After
    public void closeTheChatAndLogOut() {
        if (mChat != null) {
            mChat.pause().stop().destroy();
        }
        // closeIMRouter takes a JSON string, here an empty object.
        IMPluginProxy.closeIMRouter("{}");
        idle();
    }

    /** The peer sends me a message (the IM's server side). */
    static Msg receive(int type, String content) throws IMException {
        return IM.getInstance().deliverMsg(PEER, type, content);
    }

    /** Opens the chat with the peer; each (type, content) pair is a message I send on opening. */
    void openChat(Object... mine) {
        openChat(false, mine);
    }

    /** confirm: what I send waits in a preview row until I confirm it. */
    void openChat(boolean confirm, Object... mine) {
        // mine alternates an Integer type and a String content; any other pairing throws
        // ClassCastException, and an odd length throws on the last type.
        IChatFragmentErtrasBuilderActions extras = ChatActivity.buildExtras().userId(PEER);
        for (int i = 0; i < mine.length; i += 2) {
            extras = extras.msg((Integer) mine[i], (String) mine[i + 1]);
        }
        // When confirm is true the messages wait in a preview row until its send button is tapped,
        // as MsgKindsJobsTest job1 does.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatDetailActivity.class).putExtras(extras.get())
                .putExtra("com.cydetec.sdk.chatui.conv.is_need_confirm", confirm);
        mChat = Robolectric.buildActivity(ChatDetailActivity.class, intent).setup();
        idle();
    }

    List<Msg> rows() {
        return ((ChatAdapter) list().getAdapter()).getDatas();
    }

    RecyclerView list() {
        return mChat.get().findViewById(R.id.chatui_chat_list);
    }

    /** The row's view, laid out in a list tall enough for every row. */
    View row(int position) {
        RecyclerView list = list();
        // Measuring 480 wide and 100000 tall lays out far more rows than a screen would, so
        // findViewByPosition can find rows that would otherwise be scrolled off.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 100000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    View row(Msg msg) {
        // indexOf compares with Msg.equals; a message that is not in the list gives -1.
        return row(rows().indexOf(msg));
    }

    /** L: a received bubble or card (sender's name), R: a sent one (send status), M: a notice or middle card. */
    static String side(View row) {
        // The status icon of a sent row is checked first, then the left user name of a received
        // row; anything else is M, e.g. a recall notice, which has neither.
        return row.findViewById(R.id.iv_chat_msg_status) != null ? "R"
                : row.findViewById(R.id.chatui_chat_tv_user_name_left) != null ? "L" : "M";
    }

    /** The texts shown in the view but its time bar, each followed by "|". */
    static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        // Views that are not VISIBLE, and the timestamp bar with its children, add nothing; an
        // empty TextView adds nothing, but its children are still walked.
        if (view.getVisibility() == View.VISIBLE && view.getId() != R.id.tv_chat_timestamp) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.append(((TextView) view).getText()).append('|');
            }
            // Children are visited in order, so the texts come out depth-first, e.g. a card with a
            // title and a price gives "title|price|".
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    /** The shown view with exactly this text, or null. */
    static TextView withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Only an exact match of the whole text counts, and the first match in depth-first order
        // wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    String input() {
        return ((EditText) mChat.get().findViewById(R.id.chatui_chat_input)).getText().toString();
    }

    /** The host app's page the last tap opened (the router stand-in's): its URI, then the url it got, if any. */
    static String hostPage() {
        // getNextStartedActivity removes the intent it returns, so each call reads the next page;
        // with no page started the intent is null and getStringExtra throws NullPointerException.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        String url = page.getStringExtra("url");
        // E.g. a URI U with url extra V gives "U V", and with no url just "U".
        return page.getStringExtra(HostPageActivity.EXTRA_URI) + (url == null ? "" : " " + url);
    }

    static void idle() {
        // Runs only the tasks that are due on the main looper now; it does not wait for other
        // threads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the network and the IM's worker run on their own threads). */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of a 20 ms sleep and an idle, about 10 seconds; the condition is
        // checked once more in the assertion, so a success in the last round still passes.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(what, condition.getAsBoolean());
    }
}
