package com.cydetec.link.im.ui.fragment;

import android.content.Context;

import com.ke.lanvanix.LanvaNix;
import com.cydetec.sdk.chatui.conv.convlist.MsgConversationListFragment;

public class LinkMsgConversationListFragment extends MsgConversationListFragment {

    @Override
    public Context getPluginContext() {
        // Prefer the context from LanvaNix and fall back to the superclass context when it returns
        // null.
        Context pluginContext = LanvaNix.getPluginContext();
        if (pluginContext == null) {
            pluginContext = super.getPluginContext();
        }
        return pluginContext;
    }

}
