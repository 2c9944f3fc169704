/*
 * Tests LinkNetManager's handling of login-invalid answers and its request logging. Each test
 * starts a StandInServer from stubs/server whose two endpoints answer with an error carrying the
 * current errno field. LinkNetManager is initialised against that server with the token token-1.
 * An EventBus listener collects the errno of every LoginInvalidInfo posted. Requests are made
 * blocking, so the listener's list can be checked right after.
 */
package com.cydetec.link.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.cydetec.link.config.LinkConfig;
import com.cydetec.link.net.api.LinkUri;
import com.cydetec.sdk.im.bean.LoginInvalidInfo;
import com.cydetec.stubs.server.StandInServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class LinkNetManagerTest {

    public static class Listener {
        final List<Integer> posted = new ArrayList<>();

        @Subscribe
        public void onLoginInvalid(LoginInvalidInfo info) {
            posted.add(info.errno);
        }
    }

    private final StandInServer server = new StandInServer(new File("stubs/server"));
    private final Listener listener = new Listener();
    /**
     * Read by the endpoint lambdas at request time, so setting it before each call changes the
     * server's next answer.
     */
    private int errno;

    @Before
    public void setUp() {
        server.start();
        server.endpoint("/newhouse/cityinfo/query.json", request -> StandInServer.error(errno, "登录失效"));
        server.endpoint("/im/msg/feedback.json", request -> StandInServer.error(errno, "登录失效"));
        LinkNetManager.getInstance().init(RuntimeEnvironment.getApplication(),
                new LinkConfig(LinkUri.SERVER_ENV_TEST, server.url(), "linkim-test"), "token-1");
        EventBus.getDefault().register(listener);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(listener);
        server.stop();
    }

    @Test
    public void aLoginInvalidAnswerPostsLoginInvalidInfo() {
        errno = 41201;
        // Blocks until the answer has been handled; the assertion that follows expects the event
        // to have been posted by then.
        LinkNetManager.getInstance().getLinkApi().getCityData("110000").toBlocking().first();
        assertEquals("[41201]", listener.posted.toString());
    }

    @Test
    public void onlyTheThreeLoginInvalidCodesArePostedWhateverTheAnswersType() {
        // Together with 41201 above, only 41211 and 41212 are posted here, while 41200 and 0 are
        // not, even though feedback's answer type differs from getCityData's.
        for (int code : new int[]{41211, 41212, 41200, 0}) {
            errno = code;
            LinkNetManager.getInstance().getLinkApi().feedback(6, "0", 10004, "u", "1").toBlocking().first();
        }
        assertEquals("[41211, 41212]", listener.posted.toString());
    }

    @Test
    public void aRequestLeavesTheAccessTokenAndTheBodiesOutOfTheLog() {
        List<String> logged = new ArrayList<>();
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                logged.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        // Collects what OkHttp sends to java.util.logging under its client class's name. The
        // handler is removed after the call so it does not collect messages from later tests.
        Logger okhttp = Logger.getLogger(OkHttpClient.class.getName());
        okhttp.addHandler(handler);
        LinkNetManager.getInstance().getLinkApi().getCityData("110000").toBlocking().first();
        okhttp.removeHandler(handler);
        // The error body contains the server's message, so finding neither it nor the token in the
        // log shows that headers and bodies are not logged.
        assertFalse(logged.toString(), logged.toString().contains("token-1") || logged.toString().contains("登录失效"));
    }
}
