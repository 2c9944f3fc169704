package com.cydetec.sdk.chatui.component.contacts.ui;

import com.cydetec.stubs.StandInScreen;

/**
 * Stand-in for the chat UI SDK's contact list (not here): shows its name and extras.
 */
public class ContactsListActivity extends StandInScreen {
}
