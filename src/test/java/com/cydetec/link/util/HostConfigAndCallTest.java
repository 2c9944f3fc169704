/*
 * Covers two host-facing utilities. UIConfig reads the tab switch list the host stored as JSON in
 * its shared preferences. ContactUtils.goToCall shows a confirmation dialog before dialling and
 * answers a blank number with a toast instead.
 */
package com.cydetec.link.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.cydetec.router2.HostPageActivity;
import com.ke.lanvanix.LanvaNix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HostConfigAndCallTest {

    @Test
    public void uiConfigReadsTheTabsAndRolesTheHostWroteIntoItsPreferences() {
        // commit writes synchronously, so the JSON is in place before getInstance reads it; the
        // switch list names no rent or overseas entry, which is why those two tabs must come out
        // false.
        LanvaNix.getHostContext().getSharedPreferences(UIConfig.SP_NAME, Context.MODE_PRIVATE).edit()
                .putString("com.torneza.im.config.KEY_CONFIG_V2", "{\"switch\":[\"SECONDHAND_HOUSE\",\"NEWHOUSE_HOUSE\",\"SHELL_CONSULTANT\"]}")
                .commit();
        UIConfig config = UIConfig.getInstance();
        assertTrue(config.hasBuyHouseTab());
        assertTrue(config.hasNewHouseHouseTab());
        assertFalse(config.hasRentHouseTab());
        assertFalse(config.hasOverseasCustomerTab());
        assertTrue(config.isXinxuan());
    }

    @Test
    public void goToCallAsksThenDialsTheNumberWithItsExtensionAfterAPause() {
        Activity activity = Robolectric.buildActivity(HostPageActivity.class).setup().get();
        // The number has surrounding spaces and an extension after 转. The dialog shows it trimmed,
        // and the dial string replaces 转 with a comma, the pause a dialler waits on before sending
        // the extension.
        ContactUtils.goToCall(activity, " 400-123-4567转890 ");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("确定拨打 400-123-4567转890 吗？", shadowOf(dialog).getMessage().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the positive button posted to the main looper before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-123-4567,890", call.getDataString());
    }

    @Test
    public void aBlankNumberAsksNothingAndSaysThereIsNone() {
        ContactUtils.goToCall(Robolectric.buildActivity(HostPageActivity.class).setup().get(), "  ");
        // A number of spaces only counts as blank, so no dialog exists at all and only the toast
        // is shown.
        assertNull(ShadowAlertDialog.getLatestDialog());
        assertEquals("暂无电话号码", ShadowToast.getTextOfLatestToast());
    }
}
