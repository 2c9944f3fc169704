package com.cydetec.sdk.chatui.conv.group.create;

import com.cydetec.stubs.StandInScreen;

/**
 * Stand-in for the chat UI SDK's create-group page (not here): shows its name and extras.
 */
public class CreateGroupConvActivity extends StandInScreen {
}
