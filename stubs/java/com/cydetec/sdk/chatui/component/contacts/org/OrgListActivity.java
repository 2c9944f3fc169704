package com.cydetec.sdk.chatui.component.contacts.org;

import android.content.Context;
import android.content.Intent;

import com.cydetec.stubs.StandInScreen;

/**
 * Stand-in for the chat UI SDK's organisation list (not here): shows its name and extras.
 */
public class OrgListActivity extends StandInScreen {

    public static Intent getStartIntent(Context context, String orgName, String orgCode) {
        return new Intent(context, OrgListActivity.class).putExtra("orgName", orgName).putExtra("orgCode", orgCode);
    }
}
