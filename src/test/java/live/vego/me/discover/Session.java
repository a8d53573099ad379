package live.vego.me.discover;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import app.database.ChatDatabase;
import app.net.request.RequestQueueProvider;
import app.util.AppUtils;
import live.vego.me.Activites.MainActivity;
import live.vego.me.Activites.SplashActivity;
import live.vego.me.testing.TestServer;
import stub.server.StubServer;

/** Signs a seeded user in through the splash screen's own checkApp path, with fresh app statics. */
final class Session {

    private Session() {
    }

    static StubServer login(String token) throws Exception {
        // The static database instance outlives the test that opened it, so it is closed before
        // the next login.
        if (ChatDatabase.instance != null) ChatDatabase.instance.close();
        // Every login starts from a freshly seeded server.
        StubServer server = TestServer.fresh();
        trustImageHost();
        // The splash screen reads this stored token and restores the session of the seeded user it
        // belongs to.
        AppUtils.savePreference(RuntimeEnvironment.getApplication(), "token", token);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // currentUser is set once the restore finishes.
        TestServer.await(() -> SplashActivity.currentUser != null, 15000);
        // Drains the screens the splash started, so later checks see only their own launches.
        lastStarted();
        return server;
    }

    /**
     * What a device has for the app's image host: a certificate its platform trusts, for the
     * connections Glide opens itself (the REST ones pin the same certificate).
     */
    static void trustImageHost() throws Exception {
        HostnameVerifier platform = HttpsURLConnection.getDefaultHostnameVerifier();
        // A lambda's class name starts with its enclosing class's name. If the default verifier is
        // already the one set below, it is not wrapped again on every login.
        if (platform.getClass().getName().startsWith(Session.class.getName())) return;
        // The same socket factory the REST client uses, so Glide's own connections accept the
        // server's certificate.
        HttpsURLConnection.setDefaultSSLSocketFactory(RequestQueueProvider.createSocketFactory());
        HttpsURLConnection.setDefaultHostnameVerifier(
                (host, session) -> platform.verify("127.0.0.1".equals(host) ? "service.example" : host, session));
    }

    /** The main screen on a tab, started as the splash screen starts it ("frag"). */
    static MainActivity main(int tab) {
        Context app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("frag", tab)).setup();
        // Kept so close() can tear the screen down after the test.
        opened.add(main);
        return main.get();
    }

    /** The main screens this test opened; closed after it, so no layout pass of theirs runs in the next test. */
    private static final List<ActivityController<MainActivity>> opened = new ArrayList<>();

    static void close() {
        // Pause, stop and destroy in lifecycle order, as the platform would end the screen.
        for (ActivityController<MainActivity> main : opened) main.pause().stop().destroy();
        opened.clear();
    }

    /** The next activity the app started (oldest first), or null. */
    static Intent nextActivity() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The class name of the last activity the app started, or null; empties the record. */
    static String lastStarted() {
        String last = null;
        // Drains the whole queue and keeps the last entry, so the next call returns null until
        // another start.
        for (Intent i = nextActivity(); i != null; i = nextActivity()) last = i.getComponent().getClassName();
        return last;
    }

    /** Rows of a table in the app's chat database matching where (with args). */
    static int rows(String table, String where, Object... args) {
        String[] a = new String[args.length];
        // rawQuery takes only String arguments.
        for (int i = 0; i < args.length; i++) a[i] = String.valueOf(args[i]);
        try (Cursor c = ChatDatabase.getInstance(RuntimeEnvironment.getApplication())
                .getReadableDatabase().rawQuery("SELECT * FROM " + table + " WHERE " + where, a)) {
            return c.getCount();
        }
    }

    /** Lets a few frames pass, so views lay out and RecyclerViews bind their rows. */
    static void frames() {
        // 100 ms of main-looper time.
        settle(100);
    }

    /** Lets time pass on the main looper: delayed runnables, animations, layout. */
    static void settle(long millis) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The row view at a position of a laid out RecyclerView. */
    static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that has not been laid out, so
        // frames run first.
        frames();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * True only for VISIBLE; both INVISIBLE and GONE count as not shown. The parents' visibility
     * is not checked.
     */
    static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE;
    }
}
