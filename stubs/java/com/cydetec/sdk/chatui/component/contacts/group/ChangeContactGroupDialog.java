package com.cydetec.sdk.chatui.component.contacts.group;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.cydetec.sdk.im.bean.ConvBean;

/**
 * Stand-in for the chat UI SDK's dialog that moves a contact to another contacts group (not
 * here): shows its name and the conversation's name.
 */
public class ChangeContactGroupDialog extends Dialog {

    public ChangeContactGroupDialog(Context context, ConvBean conv) {
        super(context);
        TextView view = new TextView(context);
        view.setText("ChangeContactGroupDialog\n" + (conv == null ? null : conv.name));
        setContentView(view);
    }
}
