/*
 * Hosts the conversation list: onCreate inflates the layout and initView puts a new
 * LinkConversationListFragment into the ll_msg_list container. The commit allows state loss, so it
 * still goes ahead after state has been saved.
 */
package com.cydetec.link.im.ui;

import android.os.Bundle;

import com.cydetec.link.im.R;
import com.cydetec.link.im.ui.fragment.LinkConversationListFragment;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;

/**
 * Message list activity.
 */
public class MessageListActivity extends ChatUiBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messsge_list);

        initView();
    }

    private void initView() {
        final LinkConversationListFragment conversationListFragment = new LinkConversationListFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.ll_msg_list, conversationListFragment).commitAllowingStateLoss();
    }

}
