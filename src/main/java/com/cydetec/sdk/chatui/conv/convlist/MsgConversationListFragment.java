/*
 * Lists conversations of types 1 and 2 and opens the chat page for a clicked one. The conversation
 * id is passed through ChatFragment's extras builder to the jump dependency.
 */
package com.cydetec.sdk.chatui.conv.convlist;

import android.content.Context;
import android.view.View;

import com.cydetec.sdk.chatui.conv.chat.ChatFragment;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.im.bean.ConvBean;

import java.util.Arrays;
import java.util.List;

/**
 * 消息：单聊和群聊，点击打开聊天页
 */
public class MsgConversationListFragment extends BaseConversationListFragment {

    @Override
    protected List<Integer> getConvTypes() {
        return Arrays.asList(1, 2);
    }

    @Override
    protected void onConvClicked(ConvBean conv, View view) {
        openConv(getActivity(), conv);
    }

    /**
     * 打开会话的聊天页
     */
    public static void openConv(Context context, ConvBean conv) {
        // Static so other screens, such as conversation search, can open a chat the same way
        // without this fragment.
        ChatUiSdk.getChatJumpActivityDependency().jumpToChatActivity(context, ChatFragment.buildIntentExtras().convId(conv.convId).get());
    }
}
