/*
 * A search conversation fragment that takes its context from LanvaNix.fetchContext with key
 * "linkim" and falls back to the superclass context when that returns null.
 */
package com.cydetec.link.im.ui.fragment;

import android.content.Context;

import com.ke.lanvanix.LanvaNix;
import com.cydetec.sdk.chatui.conv.search.SearchConversationFragment;

public class LinkSearchConversationFragment extends SearchConversationFragment {
    @Override
    public Context getPluginContext() {
        Context context = LanvaNix.fetchContext("linkim");
        if (context == null) {
            context = super.getPluginContext();
        }
        return context;
    }

}
