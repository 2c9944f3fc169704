package com.cydetec.sdk.chatui.conv.account;

import android.content.Context;
import android.content.Intent;

import com.cydetec.stubs.StandInScreen;

/**
 * Stand-in for the chat UI SDK's official account page (not here): shows its name and extras.
 */
public class AccountConvDetailActivity extends StandInScreen {

    public static Intent getStartIntent(Context context, String userId) {
        return new Intent(context, AccountConvDetailActivity.class).putExtra("userId", userId);
    }
}
