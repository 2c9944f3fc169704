package com.cydetec.sdk.chatui.conv.group;

import android.content.Context;
import android.content.Intent;

import com.cydetec.stubs.StandInScreen;

/**
 * Stand-in for the chat UI SDK's join-group-by-QR-code page (not here): shows its name and extras.
 */
public class GroupJoinByQrCodeActivity extends StandInScreen {

    public static Intent getStartIntent(Context context, String qrCodeUrl) {
        return new Intent(context, GroupJoinByQrCodeActivity.class).putExtra("qrCodeUrl", qrCodeUrl);
    }
}
