package com.cydetec.sdk.chatui.conv.convlist;

import com.cydetec.stubs.StandInScreen;

/**
 * Stand-in for the chat UI SDK's folded conversations of abnormal users page (not here): shows its
 * name and extras (built by AbnormalUserConvListFragment.buildIntentExtras).
 */
public class AbnormalUserConvListActivity extends StandInScreen {
}
