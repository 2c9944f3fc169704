/*
 * Checks the IM plugin's open and close entry points. Open parses an IMOpenEvent from JSON, logs
 * the user in and answers the callback with an errno. The link network API then sends its requests
 * with headers taken from that event. Close with the same ucid logs the user out.
 */
package com.cydetec.link.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cydetec.link.net.LinkNetManager;
import com.cydetec.link.net.api.LinkUri;
import com.cydetec.plugin.linkim.event.IMOpenEvent;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.stubs.server.StandInServer;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class IMPluginProxyLoginTest {

    @Test
    public void openLogsInAndTheLinkApiReachesTheServerWithItsHeadersThenCloseLogsOut() {
        // Serves the files under stubs/server. The endpoint added below records the request it
        // receives and echoes back its code parameter.
        StandInServer server = new StandInServer(new File("stubs/server"));
        server.start();
        AtomicReference<StandInServer.Request> seen = new AtomicReference<>();
        server.endpoint("/newhouse/cityinfo/query.json", request -> {
            seen.set(request);
            return StandInServer.ok(Collections.singletonMap("code", request.param("code")));
        });
        List<String> answers = new ArrayList<>();
        // The event carries the test environment, the server's URL as the base address, the user
        // agent and the token; the last two come back below as request headers.
        IMPluginProxy.openIMRouter(new Gson().toJson(new IMOpenEvent("app-1", "key-1", "linkim-test", true, "1000000001",
                LinkUri.SERVER_ENV_TEST, server.url(), "token-1", "device-1")), answers::add);
        // Runs what open posted to the main thread before the answer is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[{\"errno\":0}]", answers.toString());
        assertEquals("1000000001", IMManager.getInstance().getIMParam().ucid);
        // A blocking call through the API shows its base URL is the local server and its reply is
        // parsed.
        assertEquals("110000", LinkNetManager.getInstance().getLinkApi().getCityData("110000").toBlocking().first().data.code);
        assertEquals("linkim-test", seen.get().header("User-Agent"));
        assertEquals("token-1", seen.get().header("Cydetec-access-token"));
        assertEquals("aplus", seen.get().header("Package-Channel"));
        assertEquals("1", seen.get().header("im-version"));

        // Close is matched by ucid; afterwards no IM parameters remain.
        IMPluginProxy.closeIMRouter("{\"ucid\":\"1000000001\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(IMManager.getInstance().getIMParam());
        server.stop();
    }

    @Test
    public void aPayloadThatIsNoIMOpenEventAnswersTheErrorAndLogsNoOneIn() {
        List<String> answers = new ArrayList<>();
        // Text that is not an IMOpenEvent in JSON is answered with errno -1, and nobody is logged
        // in.
        IMPluginProxy.openIMRouter("no json", answers::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[{\"errno\":-1}]", answers.toString());
        assertNull(IMManager.getInstance().getIMParam());
    }
}
