package com.cydetec.sdk.chatui.conv.chat;

import com.cydetec.stubs.StandInScreen;

/**
 * Stand-in for the chat UI SDK's message-blocking prompt (not here): shows its name and extras.
 */
public class MsgScreenPromptActivity extends StandInScreen {
}
