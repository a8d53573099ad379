/*
 * Sends requests through the app's own Volley queue and socket to a local test server that is
 * started and reset before each test. The token is stored in preferences, where the app reads it.
 * Each reply is captured in an AtomicReference because the listener lambdas need a holder they can
 * set, and TestServer.await polls until one is set.
 */
package live.vego.me.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.net.SocketManager;
import app.net.request.ApiJsonRequest;
import app.net.request.RequestQueueProvider;
import app.util.AppUtils;

import java.util.concurrent.atomic.AtomicReference;

import live.vego.me.testing.TestServer;
import live.vego.me.utils.volley.Api;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

/** Issue 5: the app's own request classes and socket reach the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ServerConnectionTest {

    private StubServer server;
    private Application app;

    @Before
    public void setUp() {
        server = TestServer.start();
        server.reset();
        app = RuntimeEnvironment.getApplication();
        // Every test starts with the token of user 1001; the unknown-token test overwrites it.
        AppUtils.savePreference(app, "token", "tok-alex");
    }

    @Test
    public void checkAppThroughTheAppsQueueReturnsTheSeededUser() {
        AtomicReference<JSONObject> reply = new AtomicReference<>();
        // An error also sets an empty object, so the wait ends on failure and the success check
        // then fails instead of timing out.
        RequestQueueProvider.getRequestQueue(app).add(new ApiJsonRequest(app, 1, Api.checkAppAction,
                new JSONObject(), reply::set, error -> reply.set(new JSONObject())));
        TestServer.await(() -> reply.get() != null, 15000);
        assertTrue(reply.get().optBoolean("success"));
        assertEquals(1001, reply.get().optJSONObject("data").optInt("userId"));
    }

    @Test
    public void anUnknownTokenIsToldToLogOut() {
        AppUtils.savePreference(app, "token", "tok-nobody");
        AtomicReference<JSONObject> reply = new AtomicReference<>();
        RequestQueueProvider.getRequestQueue(app).add(new ApiJsonRequest(app, 1, Api.checkAppAction,
                new JSONObject(), reply::set, error -> reply.set(new JSONObject())));
        TestServer.await(() -> reply.get() != null, 15000);
        assertFalse(reply.get().optBoolean("success"));
        // An unknown token receives a logOut value under "events" and no user data.
        assertEquals("logOut", reply.get().optString("events"));
    }

    @Test
    public void socketConnectReachesTheServerWithTheStoredToken() {
        SocketManager manager = SocketManager.getInstance();
        // No callback is passed; success is detected by polling the server for the user's
        // presence.
        manager.connect(app, null);
        try {
            TestServer.await(() -> server.isOnline(1001), 15000);
        } finally {
            manager.disconnect();
        }
    }
}
