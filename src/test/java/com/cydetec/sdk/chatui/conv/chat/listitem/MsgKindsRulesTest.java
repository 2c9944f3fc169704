/*
 * Each test feeds messages to a chat through ChatRowsTestBase's receive and then opens the chat.
 * It reads a row back as its side letter followed by its shown texts, so a string like "L六|" pins
 * both the layout picked and what it shows. card() builds a universal card's JSON, and wrapped()
 * turns it into a type 330 message that carries that JSON as a string. The expiry test drives
 * UniversalCardMsgHelper.checkExpired against MsgCardConfig rows stored by hand, the fetch-failure
 * test points IMNetManager at a stopped StandInServer, and the last test calls
 * TextMsgHelper.setTextView on a bare TextView with no chat.
 */
package com.cydetec.sdk.chatui.conv.chat.listitem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.db.table.MsgCardConfig;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.stubs.server.StandInServer;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/** The rules the message rows rest on: view types, card expiry, card fetch failures, collapsed cards, template 10's rows. */
public class MsgKindsRulesTest extends ChatRowsTestBase {

    /**
     * The expected side-plus-texts string for every row that falls back to the unsupported-message
     * notice; the first test expects it for unknown templates and for a 330 message whose data
     * holds no card.
     */
    private static final String UNKNOWN = "L暂不支持该类型的消息，请升级到最新版本查看|";

    /** A universal card showing "六" (template 6), with more fields. */
    private static String card(int template, String more) {
        // The extra fields are pasted straight after the template number, so more must be empty or
        // start with a comma: card(6, ",\"showInMiddle\":true") gives
        // {"templateType":6,"showInMiddle":true,"uiModel":{"content1":"六"}}.
        return "{\"templateType\":" + template + more + ",\"uiModel\":{\"content1\":\"六\"}}";
    }

    /** A 330 message holding the card as its data. */
    private static String wrapped(String card) {
        // Gson serialises a String as a quoted, escaped JSON string, so cardData holds the card as
        // text to be parsed again, not as a nested object.
        return "{\"scheme\":\"ljcard://notice/2001\",\"cardData\":" + new Gson().toJson(card) + "}";
    }

    @Test
    public void aRowsViewTypeIsItsSideWithItsTypeOrItsCardsTemplateOrStateAndWhatNoSideHandlesIsUnknown() throws Exception {
        // Type, content and expected row for each message; received in this order they become rows
        // 0 to 8, which the index loop below relies on.
        String[][] received = {
                {"331", card(6, ""), "L六|"},
                {"331", card(6, ",\"showInMiddle\":true"), "M六|"},
                {"331", card(11, ""), UNKNOWN},
                {"331", card(11, ",\"showInMiddle\":true"), UNKNOWN},
                {"330", wrapped(card(6, "")), "L六|"},
                {"330", wrapped(card(6, ",\"showInMiddle\":true")), "M六|"},
                {"330", "no card", UNKNOWN},
                {"-1", "甲", "L甲|"},
                {"-1", "乙", "L乙|"},
        };
        for (String[] msg : received) {
            receive(Integer.parseInt(msg[0]), msg[1]);
        }
        // Row 9 is a 330 message with a scheme but no cardData, and it is expected to show the
        // load prompt.
        Msg loading = receive(330, "{\"scheme\":\"ljcard://none\"}");
        // The assertions below expect these two as rows 10 and 11, both on the R side.
        openChat(-1, "丙", 331, card(6, ""));
        for (int i = 0; i < received.length; i++) {
            assertEquals(received[i][2], side(row(i)) + texts(row(i)));
        }
        assertNotNull(row(loading).findViewById(R.id.tv_load_prompt));
        assertEquals("R丙|", side(row(10)) + texts(row(10)));
        assertEquals("R六|", side(row(11)) + texts(row(11)));

        // The expected view types over the 12 rows are as follows. Unknown rows 2, 3 and 6 share
        // one type, and left text rows 7 and 8 share one. A text row differs by side (7 against
        // 10), and a template 6 card differs between 331 and 330 (0 against 4) and by side (0
        // against 11). Rows 0, 1, 2, 4, 5, 7, 9, 10 and 11 remain as the distinct ones, hence 9.
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < rows().size(); i++) {
            types.add(list().getAdapter().getItemViewType(i));
        }
        assertEquals(types.get(2), types.get(3));
        assertEquals(types.get(2), types.get(6));
        assertEquals(types.get(7), types.get(8));
        assertNotEquals(types.get(7), types.get(10));
        assertNotEquals(types.get(0), types.get(4));
        assertNotEquals(types.get(0), types.get(11));
        assertEquals(9, new HashSet<>(types).size());
    }

    /** Each card's stored config: how long it keeps and when it was fetched; the last one was just refreshed on screen. */
    @Test
    public void aCardIsFetchedAgainWhenItsConfigSaysItExpiredButNotRightAfterARefresh() throws Exception {
        long now = System.currentTimeMillis();
        // Pairs of expiresTime and fetch time; only indices 0 and 2 are expected to fetch. The -1
        // at index 0 fetches though just stored, and 0 with fetch time 0 does not. For 60000 ms, a
        // fetch 61 s ago has run out while one 1 s ago has not. Index 4 repeats index 0, but its
        // card carries isNotifyItemChangedData.
        long[][] expiresAndFetched = {{-1, now}, {0, 0}, {60000, now - 61000}, {60000, now - 1000}, {-1, now}};
        // Synchronized because the fetch callback may add from another thread while waitFor polls
        // the size.
        List<String> fetched = Collections.synchronizedList(new ArrayList<>());
        Msg refreshed = null;
        for (int i = 0; i < expiresAndFetched.length; i++) {
            // Each pass stores a new message, so refreshed ends as the last one, the flagged card
            // read after the loop.
            refreshed = receive(330, wrapped(card(6, i == 4 ? ",\"isNotifyItemChangedData\":true" : "")));
            UniversalCardBean config = new UniversalCardBean();
            config.expiresTime = expiresAndFetched[i][0];
            DBManager.getInstance().getMsgCardConfigDaoHelper().insertOrReplace(new MsgCardConfig(refreshed.getConvId(),
                    refreshed.getMsgId(), "ljcard://notice/2001", expiresAndFetched[i][1], config));
            final int index = i;
            UniversalCardMsgHelper.checkExpired(refreshed, card -> fetched.add(index + " " + card.cardID));
        }
        // Waiting for two only proves the expected fetches ran; the sleep and idle that follow
        // give a wrongly started third fetch time to land, so the exact list below would catch it.
        waitFor("the expired cards fetched", () -> fetched.size() >= 2);
        Thread.sleep(300);
        idle();
        // Fetches can finish in any order; the "0 " and "2 " prefixes sort into index order.
        Collections.sort(fetched);
        assertEquals("[0 notice-2001, 2 notice-2001]", fetched.toString());
        // The flag that let card 4 skip its fetch is expected to be cleared by the check.
        assertFalse(UniversalCardMsgHelper.readCardBean(refreshed).isNotifyItemChangedData);
    }

    @Test
    public void aFailedCardFetchShowsReloadAndATapFetchesAgain() throws Exception {
        // Starting and then stopping the server leaves an address it no longer serves, so the
        // first card fetch is expected to fail and leave the reload prompt.
        StandInServer gone = new StandInServer(new File("stubs/server"));
        gone.start();
        gone.stop();
        IMNetManager.setBaseUrl(gone.url());
        try {
            Msg meeting = receive(330, "{\"scheme\":\"ljcard://meeting/1001\"}");
            openChat();
            waitFor("reload", () -> texts(row(meeting)).equals("加载失败，点击重新加载|"));
            // Reset before the tap, so only the first fetch used the stopped server and the retry
            // is expected to bring the meeting card; the finally block resets it again when an
            // assertion fails early.
            IMNetManager.setBaseUrl(null);

            TextView prompt = row(meeting).findViewById(R.id.tv_load_prompt);
            prompt.performClick();
            // The prompt switches to loading at the click itself, before the fetch comes back.
            assertEquals("加载中…", prompt.getText().toString());
            waitFor("the fetched card", () -> texts(row(meeting)).contains("周会邀请"));
        } finally {
            IMNetManager.setBaseUrl(null);
        }
    }

    @Test
    public void aCollapsedCardShowsItsNoticeAndATapExpandsIt() throws Exception {
        // collapseText holds an HTML link; the expected row text "已折叠，展开" on the M side shows the
        // tags rendered away.
        String folded = card(6, ",\"collapse\":true,\"collapseText\":\"已折叠，<a href=\\\"x\\\">展开</a>\"");
        Msg staticCard = receive(331, folded);
        Msg dynamicCard = receive(330, wrapped(folded));
        openChat();
        // The same collapse rule must hold for a 331 card and for that card wrapped in a 330
        // message; after the tap each row is expected back as the plain left card.
        for (Msg msg : new Msg[]{staticCard, dynamicCard}) {
            assertEquals("M已折叠，展开|", side(row(msg)) + texts(row(msg)));
            row(msg).findViewById(R.id.tv_chat_notice).performClick();
            idle();
            assertEquals("L六|", side(row(msg)) + texts(row(msg)));
        }
    }

    @Test
    public void template10FoldsConsecutiveImagesIntoOneRowOfUpToThreeAndDropsUnknownItems() throws Exception {
        String image = "{\"view_type\":2,\"view_model\":{\"thumbnail\":\"https://img.corp.example/a.jpg\"}}";
        // Items in order are image, image, image, type 3, type 9, image, type 1. The three leading
        // images fold into one row with layout3 shown, and type 3 and type 1 get rows of their
        // own. Type 9 is dropped, and the lone image gets a row whose layout2 stays invisible,
        // giving 4 children.
        Msg ten = receive(331, "{\"templateType\":10,\"uiModel\":{\"intro\":\"十\",\"items\":[" + image + "," + image + "," + image
                + ",{\"view_type\":3,\"view_model\":{\"title\":\"图文\"}},{\"view_type\":9,\"view_model\":{}}," + image
                + ",{\"view_type\":1,\"view_model\":{\"title\":\"文字\"}}]}}");
        openChat();
        ViewGroup items = row(ten).findViewById(R.id.lv_items);
        assertEquals(4, items.getChildCount());
        assertEquals(View.VISIBLE, items.getChildAt(0).findViewById(R.id.layout3).getVisibility());
        assertEquals("图文|", texts(items.getChildAt(1)));
        assertEquals(View.INVISIBLE, items.getChildAt(2).findViewById(R.id.layout2).getVisibility());
        assertEquals("文字|", texts(items.getChildAt(3)));
    }

    @Test
    public void aCardWithANonNumericScoreOrAColourTheParserRejectsStillShows() throws Exception {
        // The first score item has a non-numeric value and the second none, and the button colours
        // lack a leading #. Each card is still expected to show all its texts, with the valueless
        // item giving only its title.
        Msg eight = receive(331, "{\"templateType\":8,\"uiModel\":{\"header\":{\"title\":\"评估\"},"
                + "\"score\":{\"items\":[{\"title\":\"交通\",\"value\":\"高\"},{\"title\":\"配套\"}]}}}");
        Msg seven = receive(331, "{\"templateType\":7,\"uiModel\":{\"title\":\"周会\",\"button\":{\"text\":\"接受\",\"textColor\":\"00AE66\"}}}");
        Msg five = receive(331, "{\"templateType\":5,\"uiModel\":{\"textTitle\":\"新盘\",\"button\":{\"text\":\"查看\",\"textColor\":\"00AE66\"}}}");
        openChat();
        assertEquals("L评估|交通|高|配套|", side(row(eight)) + texts(row(eight)));
        assertEquals("L周会|接受|", side(row(seven)) + texts(row(seven)));
        assertEquals("L新盘|查看|", side(row(five)) + texts(row(five)));
    }

    @Test
    public void aTextSetWithoutHyperlinkHandlingStaysPlain() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        // Called with its final flag false, the test expects the phone number and URL to stay
        // unlinked: no ClickableSpan and no movement method.
        TextMsgHelper.setTextView(null, view, "电话13800138000，详见https://m.corp.example/a", -1, 1, PEER, false);
        // getText need not be Spanned, so the span check runs only when it is.
        assertFalse(view.getText() instanceof Spanned
                && ((Spanned) view.getText()).getSpans(0, view.getText().length(), ClickableSpan.class).length > 0);
        assertNull(view.getMovementMethod());
    }
}
