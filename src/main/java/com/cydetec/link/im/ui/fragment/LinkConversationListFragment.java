/*
 * A categorical conversation list that prefers LanvaNix's context, adds message and notification
 * tabs according to their switches, and shows the title bar's back button, which finishes the host
 * activity.
 */
package com.cydetec.link.im.ui.fragment;

import android.content.Context;
import android.view.View;

import com.ke.lanvanix.LanvaNix;
import com.cydetec.link.im.R;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.conv.convlist.CategoricalConversationListFragment;
import com.cydetec.sdk.chatui.util.ViewHelper;

public class LinkConversationListFragment extends CategoricalConversationListFragment {
    @Override
    public Context getPluginContext() {
        Context pluginContext = LanvaNix.getPluginContext();
        if (pluginContext == null) {
            pluginContext = super.getPluginContext();
        }
        return pluginContext;
    }

    @Override
    protected void initFragments() {
        // Message tab first, then the account tab, each only when its switch is on.
        if (mMsgSwitch) {
            mFragments.add(new LinkMsgConversationListFragment());
        }

        if (mNotificationSwitch) {
            mFragments.add(new LinkAccountConversationListFragment());
        }
    }

    @Override
    protected void initStatusBar(View view) {
        ViewHelper.findView(view, R.id.base_title_action_back).setVisibility(View.VISIBLE);
        ViewHelper.findView(view, R.id.base_title_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A return value of 1 from the bridge skips finishing the activity.
                if (AnalyticsEventsBridge.onViewClick(v, this) == 1) return;
                getActivity().finish();
            }
        });
    }
}
