package com.cydetec.sdk.chatui.conv.chat;

import com.cydetec.stubs.StandInScreen;

/**
 * Stand-in for the chat UI SDK's screen that modifies a useful expression (not here): shows its
 * name and the extras it got (phrase_id, phrase_content).
 */
public class ModifyExpressionEditActivity extends StandInScreen {
}
