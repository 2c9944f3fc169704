/*
 * Exercises UserCardDetailActivity as the chat jump dependency opens it, against the server at
 * StandInServer's URL. Each test logs in with its own ucid, and the tests expect no card for one
 * user and an existing card for another. The screen loads asynchronously, so tests poll with
 * waitFor until the view they need exists. The helpers capture the intent started by a bare host
 * activity, read text views and wrap callbacks. Teardown destroys the opened screens, resets the
 * base URL and closes the router.
 */
package com.cydetec.sdk.chatui.component.usercard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cydetec.link.im.IMPluginProxy;
import com.cydetec.link.im.ui.ChatDetailActivity;
import com.cydetec.link.net.api.LinkUri;
import com.cydetec.plugin.linkim.event.IMOpenEvent;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.stubs.server.StandInServer;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The user's card screen, opened as the settings page opens it (jumpToUserCardDetailActivity),
 * against the stand-in server's card endpoints.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCardTest {
    private final List<ActivityController<?>> mOpened = new ArrayList<>();

    /**
     * IM.getInstance().clear() runs after the login has settled. The first test relies on the
     * conversation then holding only its own messages.
     */
    private void logIn(String ucid) {
        IMPluginProxy.openIMRouter(new Gson().toJson(new IMOpenEvent("app", "key", "linkim-test", true, ucid,
                LinkUri.SERVER_ENV_TEST, StandInServer.get().url(), "token", "device")), null);
        idle();
        IM.getInstance().clear();
    }

    @After
    public void closeAndLogOut() {
        for (ActivityController<?> opened : mOpened) {
            opened.pause().stop().destroy();
        }
        // The base URL is reset here too, in case a test fails before restoring it after pointing
        // it at an unreachable port.
        IMNetManager.setBaseUrl(null);
        IMPluginProxy.closeIMRouter("{}");
        idle();
    }

    @Test
    public void withNoCardTheFormCreatesOneAndSendOpensTheChatWithTheCard() throws Exception {
        // With this user the screen opens the empty create form, titled "创建名片".
        logIn("1000000011");
        long convId = IM.getInstance().deliverMsg("u2", -1, "发张名片给我").getConvId();
        Activity screen = open(convId);
        // The card loads asynchronously, so the test waits for the form's name field to exist.
        waitFor(() -> screen.findViewById(R.id.et_user_card_name) != null);
        assertEquals("创建名片", text(screen, R.id.tv_user_card_title));

        ((EditText) screen.findViewById(R.id.et_user_card_name)).setText("张伟");
        ((EditText) screen.findViewById(R.id.et_user_card_phone)).setText("13900000011");
        ((EditText) screen.findViewById(R.id.et_user_card_company)).setText("朝阳店");
        screen.findViewById(R.id.btn_user_card_save).performClick();
        // After a successful save the form is replaced by the card view. The test waits for its
        // name label, then checks name, position and phone in that order.
        waitFor(() -> screen.findViewById(R.id.tv_user_card_name) != null);
        assertEquals("张伟 朝阳店 13900000011", text(screen, R.id.tv_user_card_name) + " "
                + text(screen, R.id.tv_user_card_position) + " " + text(screen, R.id.tv_user_card_phone));

        // Sending finishes the card screen and starts the chat. Opening the chat sends the card
        // into the conversation.
        screen.findViewById(R.id.btn_user_card_send).performClick();
        assertTrue(screen.isFinishing());
        Intent chat = shadowOf(screen).getNextStartedActivity();
        mOpened.add(Robolectric.buildActivity(ChatDetailActivity.class, chat).setup());
        idle();
        List<Msg> messages = new ArrayList<>();
        IM.getInstance().fetchConvMsgList(convId, answer(messages::addAll));
        // Two messages are expected: the delivered text, then the card. The card is checked by its
        // type and by the JSON title holding the entered name.
        waitFor(() -> messages.size() == 2);
        assertEquals(331, messages.get(1).getMsgType());
        assertTrue(messages.get(1).getMsgContent(), messages.get(1).getMsgContent().contains("\"textTitle\":\"张伟\""));
    }

    @Test
    public void withACardTheCardShowsAndAnEditIsSaved() throws Exception {
        logIn("1000000012");
        // -1 opens the card without a conversation. This user already has a card, so the card view
        // shows at once.
        Activity screen = open(-1);
        waitFor(() -> screen.findViewById(R.id.tv_user_card_name) != null);
        assertEquals("李娜 望京店 高级经纪人", text(screen, R.id.tv_user_card_name) + " " + text(screen, R.id.tv_user_card_position));

        // Edit switches to the form with the title "编辑名片". Saving a changed position shows the
        // card again and confirms with a toast.
        screen.findViewById(R.id.btn_user_card_edit).performClick();
        idle();
        assertEquals("编辑名片", text(screen, R.id.tv_user_card_title));
        ((EditText) screen.findViewById(R.id.et_user_card_position)).setText("店长");
        screen.findViewById(R.id.btn_user_card_save).performClick();
        waitFor(() -> screen.findViewById(R.id.tv_user_card_position) != null);
        assertEquals("望京店 店长", text(screen, R.id.tv_user_card_position));
        assertEquals("名片已保存", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedLoadToastsAndClosesAndACardWithoutANameIsRefused() throws Exception {
        logIn("1000000013");
        // Port 1 on the loopback address refuses connections, so the load fails, a toast appears
        // and the screen finishes.
        IMNetManager.setBaseUrl("http://127.0.0.1:1/");
        Activity failed = open(-1);
        waitFor(failed::isFinishing);
        assertEquals("获取名片失败，请稍后重试", ShadowToast.getTextOfLatestToast());

        IMNetManager.setBaseUrl(null);
        Activity screen = open(-1);
        waitFor(() -> screen.findViewById(R.id.btn_user_card_save) != null);
        // Saving with the name left empty is refused with a toast, and the screen stays on the
        // create form.
        screen.findViewById(R.id.btn_user_card_save).performClick();
        waitFor(() -> "请填写姓名".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("创建名片", text(screen, R.id.tv_user_card_title));
    }

    /**
     * Goes through ChatUiSdk's jump dependency with a bare host and sets up the captured intent.
     * It does not idle, so callers wait for the views themselves.
     */
    private Activity open(long convId) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ChatUiSdk.getChatJumpActivityDependency().jumpToUserCardDetailActivity(host, convId);
        ActivityController<UserCardDetailActivity> screen =
                Robolectric.buildActivity(UserCardDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        mOpened.add(screen);
        return screen.get();
    }

    private static String text(Activity screen, int id) {
        View view = screen.findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /**
     * Adapts a consumer to CallBackListener. Any error fails the test with an AssertionError.
     */
    private static <T> CallBackListener<T> answer(java.util.function.Consumer<T> onResponse) {
        return new CallBackListener<T>() {
            @Override
            public void onResponse(T response) {
                onResponse.accept(response);
            }

            @Override
            public void onError(IMException e) {
                throw new AssertionError(e);
            }
        };
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 250 times, about 5 s in all, sleeping 20 ms and draining the main looper
        // between checks.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
