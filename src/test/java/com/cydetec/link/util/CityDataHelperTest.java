/*
 * Tests the city-code cache against a StandInServer that serves files from stubs/server. The first
 * load of code 110000 must fetch 北京 from the server. With the server stopped, the second load can
 * only succeed from the cache. The IM clear-cache method route must then empty that cache, so the
 * third load ends with no city and false. The load helper turns the asynchronous callback into a
 * string by polling the main looper.
 */
package com.cydetec.link.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.cydetec.link.bean.CityCodeInfo;
import com.cydetec.link.bus.MethodRouterUri;
import com.cydetec.link.config.LinkConfig;
import com.cydetec.link.net.LinkNetManager;
import com.cydetec.link.net.api.LinkUri;
import com.cydetec.router2.Router;
import com.cydetec.stubs.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CityDataHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theClearCacheRouteEmptiesTheCityCacheThatLoadCityCodeDataFilledFromTheServer() throws Exception {
        StandInServer server = new StandInServer(new File("stubs/server"));
        server.start();
        // The network manager must point at the running server before the first load, or the fetch
        // has nowhere to go.
        LinkNetManager.getInstance().init(app, new LinkConfig(LinkUri.SERVER_ENV_TEST, server.url(), "linkim-test"), "token-1");
        assertEquals("北京 true", load("110000"));
        // From here on no request can reach the server, so the next result proves the cache was
        // filled.
        server.stop();
        assertEquals("北京 true", load("110000"));

        Router.create(MethodRouterUri.IM.CLEAR_CACHE).call();
        // "null false" means end was called with a null city and success false; the string itself
        // is non-null, so it still stops the wait loop.
        assertEquals("null false", load("110000"));
    }

    /** "name success" as loadCityCodeData ends, waiting for the network and the main thread. */
    private String load(String code) throws InterruptedException {
        String[] result = new String[1];
        CityDataHelper.loadCityCodeData(app, code, new CityDataHelper.IGetData<CityCodeInfo>() {
            @Override
            public void start() {
            }

            @Override
            public void end(CityCodeInfo city, boolean success) {
                result[0] = (city == null ? null : city.name) + " " + success;
            }
        });
        // Polls at most 500 times at 10 ms, about five seconds, idling the main looper each round
        // so callbacks posted there get to run; if end is never called, null is returned.
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }
}
