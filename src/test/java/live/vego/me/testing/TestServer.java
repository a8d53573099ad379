package live.vego.me.testing;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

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

    /**
     * Runs the Robolectric main looper until the condition holds, since the app's replies and
     * socket events are posted there; fails after timeoutMillis.
     */
    public static void await(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out after " + timeoutMillis + " ms");
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }
}
