package live.vego.me.signin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.net.SocketManager;
import app.util.AppUtils;
import live.vego.me.Activites.SplashActivity;
import live.vego.me.testing.TestServer;
import stub.server.StubServer;

/** Shared steps of the sign-in tests: a fresh server and app state, the splash screen, started screens. */
final class SignIn {
    private SignIn() {
    }

    /**
     * Unlike TestServer.fresh, this keeps ChatDatabase.instance and the request queue; it drops
     * only the signed-in user and the app socket of an earlier test.
     */
    static StubServer reset() {
        StubServer server = TestServer.start();
        server.reset();
        SplashActivity.currentUser = null;
        if (SocketManager.instance != null) SocketManager.instance.disconnect();
        return server;
    }

    /** Starts the app with this stored token (none when empty) and returns the screen it goes on to. */
    static Intent splash(String token, int frag, Class<?> next) {
        // Only a non-empty token is saved; an empty one leaves whatever token is already stored as
        // it is.
        if (!token.isEmpty()) AppUtils.savePreference(RuntimeEnvironment.getApplication(), "token", token);
        // setup() runs create, start and resume, so the splash screen begins its work here with
        // "frag" as its launch extra.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent().putExtra("frag", frag)).setup().get();
        return started(splash, next);
    }

    /** Waits for the next screen an activity starts, checks which one it is and returns its intent. */
    static Intent started(Activity activity, Class<?> next) {
        // Peek leaves the intent on the record for the get on the next line; the wait runs the
        // main looper for up to 20 s.
        TestServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null, 20000);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The next screen an activity started for a result (taken off both records). */
    static ShadowActivity.IntentForResult forResult(Activity activity, int requestCode) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        // A screen started for a result is also recorded as a plain start; taking it off here
        // keeps a later started() from seeing it instead of the next screen.
        shadowOf(activity).getNextStartedActivity();
        return started;
    }
}
