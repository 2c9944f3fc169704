package com.cydetec.link.net;

import static org.junit.Assert.assertEquals;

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
        LinkNetManager.getInstance().getLinkApi().getCityData("110000").toBlocking().first();
        assertEquals("[41201]", listener.posted.toString());
    }

    @Test
    public void onlyTheThreeLoginInvalidCodesArePostedWhateverTheAnswersType() {
        for (int code : new int[]{41211, 41212, 41200, 0}) {
            errno = code;
            LinkNetManager.getInstance().getLinkApi().feedback(6, "0", 10004, "u", "1").toBlocking().first();
        }
        assertEquals("[41211, 41212]", listener.posted.toString());
    }
}
