package live.vego.me.testing;

import java.net.URISyntaxException;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.engineio.client.transports.WebSocket;

/**
 * "The other user" in a test: a socket.io connection to the stand-in server under a seeded
 * token, which records what the server sends it and emits what the other side of a chat or a
 * call would.
 */
public final class OtherUser implements AutoCloseable {

    /**
     * Only these events are recorded; next() on any other name finds no queue and throws a
     * NullPointerException.
     */
    private static final String[] EVENTS = {"chat", "findPeer", "matching_errors", "leave", "webrtc", "chatMeet",
            "call_errors", "coinsChange", "coinsWin", "friendship", "privateCallState", "handleCall", "changeUser"};

    public final Socket socket;
    private final Map<String, BlockingQueue<Object>> received = new ConcurrentHashMap<>();

    private OtherUser(Socket socket) {
        this.socket = socket;
    }

    /** Connects with the token and waits for the connection; with chatReady it also emits getChatQueue. */
    public static OtherUser connect(String token, boolean chatReady) {
        IO.Options options = new IO.Options();
        // A fresh manager per user, so two OtherUsers in one test don't share one connection.
        options.forceNew = true;
        // One connection from the start: events sent while polling upgrades could reach the server out of order.
        options.transports = new String[]{WebSocket.NAME};
        // Token and version go as query parameters of the handshake.
        options.query = "token=" + token + "&version=55";
        Socket socket;
        try {
            socket = IO.socket(TestServer.start().socketUrl(), options);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        OtherUser user = new OtherUser(socket);
        // Listeners are added before connect(), so no event sent right after the connection is
        // missed.
        for (String event : EVENTS) {
            BlockingQueue<Object> queue = new LinkedBlockingQueue<>();
            user.received.put(event, queue);
            // Only the first argument is kept; none or a null one is queued as "", since
            // LinkedBlockingQueue refuses null.
            socket.on(event, args -> queue.add(args.length > 0 && args[0] != null ? args[0] : ""));
        }
        CountDownLatch connected = new CountDownLatch(1);
        socket.on(Socket.EVENT_CONNECT, args -> connected.countDown());
        socket.connect();
        try {
            // Fails after 10 s without a connection.
            if (!connected.await(10, TimeUnit.SECONDS)) throw new AssertionError("socket did not connect");
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Emitted only once the connection is up, so the server gets it on this socket.
        if (chatReady) socket.emit("getChatQueue");
        return user;
    }

    public OtherUser emit(String event, Object... args) {
        socket.emit(event, args);
        return this;
    }

    /** The next payload of an event (a JSONObject for the app's events), or null after the timeout. */
    @SuppressWarnings("unchecked")
    public <T> T next(String event, long timeoutMillis) {
        try {
            // Null means nothing arrived in time; the cast is unchecked, so a wrong T fails only
            // where the caller uses the value.
            return (T) received.get(event).poll(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public void close() {
        // Listeners go first, so nothing is queued while the socket disconnects.
        socket.off();
        socket.disconnect();
    }
}
