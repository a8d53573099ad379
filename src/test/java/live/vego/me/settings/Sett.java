package live.vego.me.settings;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.database.ChatDatabase;
import app.util.AppUtils;
import live.vego.me.Activites.SplashActivity;
import live.vego.me.testing.TestServer;

/** Session restore through the splash screen's checkApp, with fresh app statics; small lookups. */
final class Sett {

    private Sett() {
    }

    /**
     * Resets server and app state, stores the token, then runs the splash so its checkApp restores
     * the session.
     */
    static void login(String token) {
        TestServer.fresh();
        AppUtils.savePreference(RuntimeEnvironment.getApplication(), "token", token);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Waits up to 15 seconds for the session user to load.
        TestServer.await(() -> SplashActivity.currentUser != null, 15000);
        while (next() != null) ;
    }

    /** The activity the app started last, or null. */
    static Intent next() {
        // Each call removes the intent it returns, so two calls never see the same start.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** A HISTORY row as a finished call or match leaves it (CallFragment). */
    static void history(int type, int userId, String name, long start, long end) {
        ContentValues values = new ContentValues();
        values.put("userId", userId);
        values.put("type", type);
        values.put("name", name);
        values.put("profile", "");
        // The date column takes the end time.
        values.put("date", end);
        values.put("start_time", start);
        values.put("end_time", end);
        ChatDatabase.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("HISTORY", null, values);
    }
}
