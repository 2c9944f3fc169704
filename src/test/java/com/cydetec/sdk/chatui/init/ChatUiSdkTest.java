package com.cydetec.sdk.chatui.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.cydetec.link.im.IMPluginProxy;
import com.cydetec.link.net.api.LinkUri;
import com.cydetec.link.pluginim.BuildConfig;
import com.cydetec.plugin.linkim.event.IMOpenEvent;
import com.cydetec.sdk.chatui.init.dependency.impl.DefaultChatMsgOperationDependency;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatUiSdkTest {

    @Test
    public void thePluginSetsTheSdkUpAndMyInfoIsTheAgentWhoLoggedIn() {
        assertNotNull(ChatUiSdk.getChatUiDependency());
        assertEquals(BuildConfig.DEBUG, ChatUiSdk.getChatUiDependency().isDebug());
        assertNull(ChatUiSdk.getMyInfo());

        IMPluginProxy.openIMRouter(new Gson().toJson(new IMOpenEvent("app-1", "key-1", "linkim-test", true, "1000000001",
                LinkUri.SERVER_ENV_TEST, "http://127.0.0.1:1/", "token-1", "device-1")), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1000000001", ChatUiSdk.getMyInfo().userId);

        IMPluginProxy.closeIMRouter("{}");
        assertNull(ChatUiSdk.getMyInfo());
    }

    @Test
    public void aCardClickGoesToTheHookOfItsTypeAndOtherTypesToNone() {
        final List<String> hooks = new ArrayList<>();
        DefaultChatMsgOperationDependency dependency = new DefaultChatMsgOperationDependency() {
            @Override
            protected void onSecondHandHouseCardMsgClicked(Context context, ConvBean convBean, Msg msg) {
                hooks.add("second hand " + msg.getMsgType());
            }

            @Override
            protected void onSecondHandHouseOnlineDaikanCardMsgClicked(Context context, ConvBean convBean, Msg msg) {
                hooks.add("online daikan " + msg.getMsgType());
            }

            @Override
            protected void onSecondHandHouseRushiDaikanCardMsgClicked(Context context, ConvBean convBean, Msg msg) {
                hooks.add("rushi daikan " + msg.getMsgType());
            }

            @Override
            protected void onNewHouseCardMsgClicked(Context context, ConvBean convBean, Msg msg) {
                hooks.add("new house " + msg.getMsgType());
            }

            @Override
            protected void onCommunityCardMsgClicked(Context context, ConvBean convBean, Msg msg) {
                hooks.add("community " + msg.getMsgType());
            }
        };
        for (int type : new int[]{1, 2, 3, 6, 7, -1, 99}) {
            Msg msg = new Msg();
            msg.setMsgType(type);
            dependency.onMsgClick(null, new ConvBean(), msg, null);
        }
        assertEquals("[second hand 1, online daikan 2, rushi daikan 3, new house 6, community 7]", hooks.toString());
    }
}
