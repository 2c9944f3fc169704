package com.cydetec.sdk.chatui.conv.convlist;

import com.cydetec.stubs.StandInScreen;

/**
 * Stand-in for the chat UI SDK's folded official-account list (not here): shows its name and
 * extras.
 */
public class FoldedConversationListActivity extends StandInScreen {
}
