/*
 * Tests the forwarding picker's choice modes and its 10-target limit, plus the chat start from the
 * VR house card. Each test runs after RelayTestBase has logged in, seeds conversations through the
 * IM SDK, opens the picker for a text message and finds rows by their shown text. It then clicks
 * those rows and reads the results off the title button, the row checkboxes, the avatar strip and
 * the latest dialog.
 */
package com.cydetec.link.im.relay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.link.im.R;
import com.cydetec.link.im.ui.ChooseVrIntentActivity;
import com.cydetec.sdk.IM;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * The rules forwarding rests on: single against multi choice, the limit of 10 targets, and the
 * port the VR house card's chat gets by house kind.
 */
public class RelayRulesTest extends RelayTestBase {

    @Test
    public void singleChoiceRelaysOnATapMultiChoiceTicksShowsAvatarsAndCountsOnTheButton() throws Exception {
        // The group conversation gives the picker a second kind of row, so multi-choice can tick a
        // group next to a single chat.
        IM.getInstance().createGroupConv("看房群", Arrays.asList("u3", ME));
        ChatRelayNewActivity picker = picker(msg(-1, "转发的话"));
        TextView button = picker.findViewById(R.id.base_title_right_text_btn);
        assertEquals("多选", button.getText().toString());
        // In single-choice mode the row checkboxes are hidden, and a tap goes straight to the
        // RelayMsgDialog checked below.
        assertFalse(checkBox(picker, "赵先生").isShown());
        row(picker, "赵先生").performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RelayMsgDialog);
        // Dismissing the dialog leaves the picker ready for the mode switch.
        ShadowDialog.getLatestDialog().dismiss();

        // The button label names the mode a tap switches to, so once multi-choice is on it reads
        // "单选".
        button.performClick();
        assertEquals("单选", button.getText().toString());
        assertEquals("最近联系人", lines(picker).get(0));
        row(picker, "赵先生").performClick();
        row(picker, "看房群").performClick();
        // The count in the label follows the ticks: two rows ticked give "完成(2)", and the avatar
        // strip holds one item per tick.
        assertEquals("完成(2)", button.getText().toString());
        assertTrue(checkBox(picker, "赵先生").isChecked() && checkBox(picker, "看房群").isChecked());
        assertEquals(2, ((RecyclerView) picker.findViewById(R.id.rv_selected_avatar)).getAdapter().getItemCount());
        // A second tap on a ticked row unticks it, so the count drops back to 1.
        row(picker, "赵先生").performClick();
        assertEquals("完成(1)", button.getText().toString());
        assertFalse(checkBox(picker, "赵先生").isChecked());
    }

    @Test
    public void theEleventhTickShowsTheLimitAndIsNotKept() throws Exception {
        // Eleven single chats, u1 to u11, one message each, so the picker has eleven rows to tick.
        for (int i = 1; i <= 11; i++) {
            IM.getInstance().deliverMsg("u" + i, -1, "你好");
        }
        ChatRelayNewActivity picker = picker(msg(-1, "转发的话"));
        TextView button = picker.findViewById(R.id.base_title_right_text_btn);
        button.performClick();
        for (int i = 1; i <= 10; i++) {
            row(picker, "u" + i).performClick();
        }
        assertEquals("完成(10)", button.getText().toString());
        // The eleventh tap is refused: the alert shows, the label stays at 10 and the row's
        // checkbox stays unticked.
        row(picker, "u11").performClick();
        assertEquals("最多只能选择10个联系人", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("完成(10)", button.getText().toString());
        assertFalse(checkBox(picker, "u11").isChecked());
    }

    @Test
    public void theVrCardsChatPortFollowsTheHouseKindTheNewHouseComingFromItsEndpoint() throws Exception {
        // A new-house card (isFromSecondHouse false) with no dialog, for receiver c2000001 in
        // conversation 5, and house RB2001 with frame F01.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseVrIntentActivity.class)
                .putExtra("isFromSecondHouse", false).putExtra("isShowDialog", false)
                .putExtra(ChooseVrIntentActivity.RECEIVER_ID, "c2000001").putExtra(ChooseVrIntentActivity.CONV_ID, 5L)
                .putExtra("resblock_id", "RB2001").putExtra("frame_id", "F01").putExtra("project_name", "未来城");
        ChooseVrIntentActivity vr = open(ChooseVrIntentActivity.class, intent);
        // The redirect URL comes back from a server call, so the test waits for the chat Intent
        // rather than reading it at once.
        waitFor("chat", () -> shadowOf(vr).peekNextStartedActivity() != null);
        Intent chat = shadowOf(vr).getNextStartedActivity();
        assertEquals(5L, chat.getLongExtra("com.cydetec.sdk.chatui.conv.conv_id", 0));
        assertEquals("https://vr.service.example/newhouse/RB2001/F01", chat.getStringExtra("com.cydetec.sdk.chatui.conv.redirect_url"));
        // house_code joins the resblock and frame ids with "-", so RB2001 and F01 give
        // "RB2001-F01", and the new-house kind picks the port agent_xinfang_vrdaikan.
        assertEquals("{\"port\":\"agent_xinfang_vrdaikan\",\"house_code\":\"RB2001-F01\"}", chat.getStringExtra("com.cydetec.sdk.chatui.conv.conv_src"));
    }

    /**
     * Looks inside the row matched by text, so a missing row fails with row's AssertionError
     * rather than a null.
     */
    private static CheckBox checkBox(ChatRelayNewActivity picker, String name) {
        return row(picker, name).findViewById(com.cydetec.sdk.chatui.R.id.chatui_group_create_cb_select);
    }
}
