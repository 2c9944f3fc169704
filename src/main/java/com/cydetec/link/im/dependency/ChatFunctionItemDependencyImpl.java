/*
 * Subclasses the default chat function-item dependency and overrides the chat activity-result hook
 * only to pass every argument unchanged to the superclass.
 */
package com.cydetec.link.im.dependency;

import android.content.Context;
import android.content.Intent;

import com.cydetec.sdk.chatui.dependency.impl.DefaultChatFunctionItemDependency;

public class ChatFunctionItemDependencyImpl extends DefaultChatFunctionItemDependency {

    @Override
    public void onChatActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        super.onChatActivityResult(context, requestCode, resultCode, data);
    }
}
