/*
 * Hosts a single ChatFragment. onCreate runs handleIntent, then adds the fragment with the intent
 * extras only on a fresh start, because after recreation the fragment manager restores the
 * existing one. onNewIntent stores the new intent, runs handleIntent again and asks the existing
 * fragment to switch conversation.
 */
package com.cydetec.sdk.chatui.conv.chat;

import android.content.Intent;
import android.os.Bundle;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.chat.chatintent.IUserInfo;

/**
 * 聊天页面，承载ChatFragment。启动参数先交给handleIntent(子类可在其中改写)，再交给聊天页；
 * 新的启动参数切换到新的会话
 */
public class ChatActivity extends ChatUiBaseActivity {

    /**
     * Returns a builder for launch extras that carry no source json.
     */
    public static IUserInfo buildExtras() {
        return ChatFragment.buildIntentExtras();
    }

    public static IUserInfo buildExtras(String srcJson) {
        return ChatFragment.buildIntentExtras(srcJson);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_chat);
        handleIntent(getIntent());
        if (savedInstanceState == null) {
            ChatFragment fragment = new ChatFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.chatui_chat_fragment_container, fragment).commit();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored first so later getIntent calls see the new extras.
        setIntent(intent);
        handleIntent(intent);
        ChatFragment fragment = (ChatFragment) getSupportFragmentManager().findFragmentById(R.id.chatui_chat_fragment_container);
        // Nothing switches when the new intent has no extras or no fragment is found.
        if (fragment != null && intent.getExtras() != null) {
            fragment.resetConversation(intent.getExtras());
        }
    }

    /**
     * 在聊天页读取启动参数之前调用，子类可改写intent的参数
     */
    protected void handleIntent(Intent intent) {
    }
}
