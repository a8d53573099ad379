package live.vego.me.call;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import org.json.JSONException;
import org.json.JSONObject;

import app.database.ChatDatabase;
import app.net.SocketManager;
import app.net.request.RequestQueueProvider;
import live.vego.me.App;
import live.vego.me.Activites.MeetActivity;
import live.vego.me.Activites.SplashActivity;
import live.vego.me.testing.OtherUser;
import live.vego.me.testing.TestServer;

/** Signs a seeded user in through the app's own checkApp path, and lets the other user answer a call's signalling. */
final class CallSupport {
    private CallSupport() {
    }

    static void signIn(String token) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(App.PERMISSIONS);
        // commit() writes synchronously, so the token is stored before the sign-in below starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("token", token).commit();
        // Static state left by an earlier test (user, socket, database, request queue, running
        // call screen) is cleared, so each sign-in starts fresh.
        SplashActivity.currentUser = null;
        SocketManager.instance = null;
        ChatDatabase.instance = null;
        RequestQueueProvider.requestQueue = null;
        MeetActivity.isRunning = false;
        // Every media source reports a 1000 ms duration with no preparation delay, so sounds the
        // app plays can be prepared under ShadowMediaPlayer.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        SplashActivity.fetchSettings(app, json -> {
            try {
                SplashActivity.loadUser(app, json.getJSONObject("data"));
                SplashActivity.applySettings(app, json.getJSONObject("setting"));
            } catch (JSONException e) {
                // A malformed settings reply fails the test here instead of leaving the wait below
                // to time out.
                throw new AssertionError(e);
            }
        });
        // loadUser sets currentUser, so a non-null user means sign-in finished.
        TestServer.await(() -> SplashActivity.currentUser != null, 15000);
    }

    /**
     * Like TestServer.await, but the main looper's clock also moves on as real time does, so the app's delayed tasks run.
     * Frames come every 16 ms of app time and one step moves the clock by at most 64 ms: endless animations (the call
     * screen's hearts) can't make a step outlast the real time it stands for, so the wait gets back to its condition
     * and its timeout also on a busy machine. Once the condition holds, one more frame lays out what the app shows.
     */
    static void await(java.util.function.BooleanSupplier condition, long timeoutMillis) {
        // Paused frames only come as the looper clock is moved on below, 16 ms apart.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        org.robolectric.shadows.ShadowChoreographer.setFrameDelay(java.time.Duration.ofMillis(16));
        long start = System.currentTimeMillis(), last = start;
        while (!condition.getAsBoolean()) {
            long now = System.currentTimeMillis();
            if (now - start > timeoutMillis) throw new AssertionError("timed out after " + timeoutMillis + " ms");
            // The clock moves by the real time since the last step, capped: 30 ms elapsed moves it
            // 30 ms, a 500 ms stall only 64 ms.
            org.robolectric.shadows.ShadowLooper.idleMainLooper(Math.min(now - last, 64), java.util.concurrent.TimeUnit.MILLISECONDS);
            last = now;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        org.robolectric.shadows.ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** The next payload of the other user's event, the app running meanwhile; null after the timeout. */
    static JSONObject next(OtherUser other, String event, long timeoutMillis) {
        // A one-element array, as a lambda can only write to an effectively final local through
        // it.
        Object[] got = {null};
        try {
            // other.next gets no wait of its own; this loop does the waiting so the app's looper
            // keeps running meanwhile.
            await(() -> (got[0] = other.next(event, 0)) != null, timeoutMillis);
        } catch (AssertionError timedOut) {
            return null;
        }
        return (JSONObject) got[0];
    }

    /** Lets the app run for a while, its clock moving on with real time. */
    static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // The timeout is a second longer than the wait, so the clock check, not the timeout, ends
        // it.
        await(() -> System.currentTimeMillis() > end, millis + 1000);
    }

    /** Rows of a table of the app's database. */
    static int rows(String table) {
        // The table text goes straight into the SQL, so it may carry a WHERE clause, as in
        // rows("CHAT_LIST WHERE userId=1004").
        try (android.database.Cursor c = ChatDatabase.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery("SELECT * FROM " + table, null)) {
            return c.getCount();
        }
    }

    /** The other side of MeetSession's "webrtc" exchange: ready for ready, an answer for an offer, an offer when asked to start. */
    static void answerSignals(OtherUser other, boolean offerer) {
        // For a non-offerer this starts true, so it never sends an offer; an offerer sends one, on
        // the first ready only.
        java.util.concurrent.atomic.AtomicBoolean offered = new java.util.concurrent.atomic.AtomicBoolean(!offerer);
        other.socket.on("webrtc", args -> {
            JSONObject in = (JSONObject) args[0];
            String type = in.optString("type");
            try {
                if (type.equals("ready")) {
                    other.emit("webrtc", new JSONObject().put("roomid", in.optString("roomid")).put("type", "ready"));
                    // getAndSet keeps a repeated ready from producing a second offer.
                    if (!offered.getAndSet(true)) other.emit("webrtc", new JSONObject().put("roomid", in.optString("roomid")).put("type", "offer").put("sdp", "v=0 other offer"));
                } else if (type.equals("offer")) {
                    other.emit("webrtc", new JSONObject().put("roomid", in.optString("roomid")).put("type", "answer").put("sdp", "v=0 other answer"));
                }
            } catch (JSONException e) {
                throw new AssertionError(e);
            }
        });
    }
}
