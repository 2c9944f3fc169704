/*
 * The shared fixture for the route tests. Each test begins logged in as ME against the
 * StandInServer and ends with its opened activities destroyed and the IM closed. call runs a
 * method route with a default callback that appends every answer to mAnswers, then idles the main
 * looper. The remaining helpers build bundles, read started intents, open activities or fragments
 * under Robolectric, and read stored messages. Every helper settles main-looper work before it
 * returns, so tests can assert right after a call.
 */
package com.cydetec.router2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cydetec.link.bus.ModuleUri;
import com.cydetec.link.net.api.LinkUri;
import com.cydetec.plugin.linkim.event.IMOpenEvent;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.stubs.server.StandInServer;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host app's side of the routes: it logs in through the plugin's routes on the stand-ins and
 * calls them through its router, with a callback that keeps the answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RouteTestBase {
    /**
     * The ucid the tests log in with; created conversations list it as their first member.
     */
    static final String ME = "1000000001";

    final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Answers from every call in the current test, in arrival order; cleared after login so the
     * login answers never show.
     */
    final List<String> mAnswers = new ArrayList<>();
    /**
     * Controllers opened during a test, kept so teardown can destroy each activity.
     */
    private final List<ActivityController<?>> mOpened = new ArrayList<>();

    @Before
    public void logIn() {
        call(ModuleUri.IM.URL_INIT_IM, "context", mApp);
        // The server URL comes from the running StandInServer, so the IM talks only to it.
        call(ModuleUri.IM.URL_OPEN_IM, "param", new Gson().toJson(new IMOpenEvent("app", "key", "linkim-test", true, ME,
                LinkUri.SERVER_ENV_TEST, StandInServer.get().url(), "token", "device")));
        mAnswers.clear();
    }

    @After
    public void closeAndLogOut() {
        for (ActivityController<?> controller : mOpened) {
            // Activities are destroyed before CLOSE_IM, so none is still alive when the IM shuts
            // down.
            controller.pause().stop().destroy();
        }
        call(ModuleUri.IM.URL_CLOSE_IM);
    }

    /** Runs the method route with the callback and these key-value pairs, as the host calls it; its result, the main looper idled. */
    Object call(String uri, Object... keyValues) {
        // The default callback is set first, so a "callback" pair in keyValues is set after it,
        // which is how the register routes receive the test's own listener. keyValues must
        // alternate String keys and values; an odd count throws ArrayIndexOutOfBoundsException.
        IRouter router = Router.create(uri).with("callback", (IRouterCallback) mAnswers::add);
        for (int i = 0; i < keyValues.length; i += 2) {
            router.with((String) keyValues[i], keyValues[i + 1]);
        }
        Object result = router.call();
        idle();
        return result;
    }

    /**
     * Integer, Long and String[] values keep their types. Any other value is cast to String, so
     * null becomes a null string, and a value of another type throws ClassCastException.
     */
    static Bundle bundle(Object... keyValues) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object value = keyValues[i + 1];
            String key = (String) keyValues[i];
            if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof String[]) {
                bundle.putStringArray(key, (String[]) value);
            } else {
                bundle.putString(key, (String) value);
            }
        }
        return bundle;
    }

    /** The activity the last call or tap started; null when none. */
    Intent started() {
        // Each call removes the oldest unread intent from Robolectric's started list, so intents
        // not read in one step come back in the next.
        return shadowOf(mApp).getNextStartedActivity();
    }

    <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup takes the activity through create, start and resume with the given intent before
        // it is recorded for teardown.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        mOpened.add(controller);
        idle();
        return controller.get();
    }

    /** The fragment of a page route, shown in a page of the host app as the host shows it. */
    <T extends Fragment> T show(T fragment) {
        FragmentActivity host = open(FragmentActivity.class, new Intent(mApp, FragmentActivity.class));
        // commitNow attaches the fragment synchronously, so it has reached the activity's resumed
        // state when returned.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return fragment;
    }

    /** The messages of my conversation with the user, "type:content" each, oldest first. */
    static String stored(String userId) {
        List<String> contents = new ArrayList<>();
        ConvBean conv = IM.getInstance().getConvByUserId(userId);
        if (conv != null) {
            // The message list is fetched asynchronously; idle lets its callback fill contents. An
            // error, or no conversation at all, gives "[]".
            IM.getInstance().fetchConvMsgList(conv.convId, new CallBackListener<List<Msg>>() {
                @Override
                public void onResponse(List<Msg> msgs) {
                    for (Msg msg : msgs) {
                        contents.add(msg.getMsgType() + ":" + msg.getMsgContent());
                    }
                }

                @Override
                public void onError(IMException e) {
                }
            });
            idle();
        }
        return contents.toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 20 ms, about ten seconds, idling each round; the final assert
        // reports what was awaited if the condition never held.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(what, condition.getAsBoolean());
    }
}
