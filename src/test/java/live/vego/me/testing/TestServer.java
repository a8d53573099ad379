package live.vego.me.testing;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

import app.database.ChatDatabase;
import app.net.SocketManager;
import app.net.request.RequestQueueProvider;
import live.vego.me.Activites.SplashActivity;
import stub.server.StubServer;

/**
 * Starts the stand-in server (stubs/server) for a test: call {@link #start()} in @Before. The
 * server runs once per JVM on the ports of VEGO_API_HOST / VEGO_SOCKET (see pom.xml); call
 * reset() on it when a test needs the seeded state back.
 */
public final class TestServer {

    private TestServer() {
    }

    public static StubServer start() {
        return StubServer.startOnce();
    }

    /** The seeded server state back, and the app's user, database, socket and request queue of an earlier test dropped. */
    public static StubServer fresh() {
        StubServer server = start();
        server.reset();
        SplashActivity.currentUser = null;
        // Dropped, so the next use cannot reach the database of an earlier test through it.
        ChatDatabase.instance = null;
        if (SocketManager.instance != null) SocketManager.instance.disconnect();
        // The earlier queue is stopped before its reference is dropped, so it is not left running
        // into the next test.
        if (RequestQueueProvider.requestQueue != null) RequestQueueProvider.requestQueue.stop();
        RequestQueueProvider.requestQueue = null;
        return server;
    }

    /**
     * Runs the Robolectric main looper until the condition holds, since the app's replies and
     * socket events are posted there; fails after timeoutMillis.
     */
    public static void await(BooleanSupplier condition, long timeoutMillis) {
        // Wall-clock deadline; a condition already true returns at once without running the
        // looper.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out after " + timeoutMillis + " ms");
            // Runs what has been posted to the main looper; the 20 ms sleep gives the socket and
            // server threads time between rounds.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag before failing.
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }
}
