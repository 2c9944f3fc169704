package com.cydetec.sdk.chatui.component.contacts.search;

import com.cydetec.stubs.StandInScreen;

/**
 * Stand-in for the chat UI SDK's contact search (not here): shows its name and extras.
 */
public class TotalSearchActivity extends StandInScreen {
}
