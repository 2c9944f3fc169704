package com.cydetec.sdk.chatui.conv.convlist;

import android.os.Bundle;

import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.stubs.StandInScreen;

/**
 * Stand-in for the chat UI SDK's folded official accounts page (not here): shows its name and
 * extras, the folded accounts as JSON.
 */
public class FoldedConversationListActivity extends StandInScreen {

    public static Bundle buildExtras(ConvListFoldedAccountBean foldedAccountBean) {
        Bundle extras = new Bundle();
        extras.putString("folded_account", JsonTools.toJson(foldedAccountBean));
        return extras;
    }
}
