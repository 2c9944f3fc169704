/*
 * Declares a subclass of StrongeRemindPromptActivity that adds no behaviour of its own.
 */
package com.cydetec.link.im.ui;

import com.cydetec.sdk.chatui.component.option.StrongeRemindPromptActivity;

public class ChatStrongReminderActivity extends StrongeRemindPromptActivity {
}
