/*
 * Shared helpers for the main-screen tests: they read and write the default shared preferences,
 * run the Robolectric main looper, and open MainActivity through SplashActivity against the test
 * server. open resets the test server and the static singletons, saves alex's token, then builds
 * SplashActivity and waits until it starts an activity. It then checks that activity is
 * MainActivity and builds MainActivity from the same intent. Each opened controller is meant to go
 * back through close.
 */
package live.vego.me.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.database.ChatDatabase;
import app.net.SocketManager;
import app.net.misc.FakeCallManager;
import live.vego.me.Activites.MainActivity;
import live.vego.me.Activites.SplashActivity;
import live.vego.me.testing.TestServer;

/** Opens the main screen logged in as alex (1001) the way the app does: token saved, SplashActivity → MainActivity. */
final class Home {
    private Home() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static String pref(String key) {
        // A missing key reads as an empty string, never null, so callers can test isEmpty or parse
        // without a null check.
        return PreferenceManager.getDefaultSharedPreferences(app()).getString(key, "");
    }

    static void setPref(String key, String value) {
        // commit writes synchronously, so the value is in place before the activity that reads it
        // is built.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString(key, value).commit();
    }

    static ActivityController<MainActivity> open(int frag) {
        // The server and the static singletons are cleared before the splash runs, so no user,
        // socket, call manager or database survives from an earlier test.
        TestServer.start().reset();
        SplashActivity.currentUser = null;
        SocketManager.instance = null;
        FakeCallManager.instance = null;
        ChatDatabase.instance = null;
        setPref("token", "tok-alex");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent().putExtra("frag", frag)).setup().get();
        // Splash starts its next screen asynchronously after talking to the server, so this polls
        // for up to 15 seconds.
        TestServer.await(() -> shadowOf(splash).peekNextStartedActivity() != null, 15000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Building from the intent splash produced keeps its extras, such as frag, for
        // MainActivity.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        idle();
        return main;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves the main looper's clock on, so postDelayed work runs. */
    static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets replies arrive for a while (for checks that something did not happen). */
    static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // Polls until the wall clock passes end; the timeout adds 5 seconds so the wait itself
        // never times out first.
        TestServer.await(() -> System.currentTimeMillis() > end, millis + 5000);
    }

    static void close(ActivityController<MainActivity> main) {
        // A null controller is skipped, so a test that already closed and cleared it does not
        // close it twice.
        if (main != null) main.pause().stop().destroy();
    }
}
