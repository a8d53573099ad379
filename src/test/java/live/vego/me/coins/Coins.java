/*
 * Helpers for the coin tests. login resets the server, grants permissions, stores the token and
 * agreement preferences, then runs the splash screen until the current user is loaded. profileTab
 * and open build activities from intents, awaitToast polls for a toast text, and row lays a list
 * out when needed. offline swaps the shared Volley queue for one whose HTTP stack throws
 * ConnectException while the flag is set and otherwise hands each request to the app's own stack.
 */
package live.vego.me.coins;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpResponse;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.NoCache;

import java.io.IOException;
import java.net.ConnectException;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.net.request.RequestQueueProvider;
import app.util.AppUtils;
import live.vego.me.App;
import live.vego.me.Activites.MainActivity;
import live.vego.me.Activites.SplashActivity;
import live.vego.me.testing.TestServer;
import stub.server.StubServer;

/** Session restore through the splash screen, the profile tab, lists, toasts and a network that can go away. */
final class Coins {

    private Coins() {
    }

    static StubServer login(String token) {
        StubServer server = TestServer.fresh();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(App.PERMISSIONS);
        AppUtils.savePreference(app, "IsAgreeAlert", "true");
        AppUtils.savePreference(app, "token", token);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash screen loads the user asynchronously, so the test waits for it rather than
        // for a started activity.
        TestServer.await(() -> SplashActivity.currentUser != null, 15000);
        while (next() != null) ;
        return server;
    }

    /** The main screen on the profile tab. */
    static MainActivity profileTab() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("frag", 3);
        return Robolectric.buildActivity(MainActivity.class, i).setup().get();
    }

    /** Clicks the view and builds the activity it started, which must be of that class. */
    static <T extends Activity> T open(View button, Class<T> type) {
        while (next() != null) ;
        // Started activities were drained just before, so the intent read next is the one this
        // click started.
        button.performClick();
        Intent started = next();
        // A missing start or a start of another class fails with the intent shown, null included.
        if (started == null || !started.getComponent().getClassName().equals(type.getName()))
            throw new AssertionError("started " + started);
        return Robolectric.buildActivity(type, started).setup().get();
    }

    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void awaitToast(String text) {
        TestServer.await(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 15000);
    }

    /**
     * Volatile because Volley's network threads read it while the test thread writes it.
     */
    static volatile boolean offline;
    static RequestQueue switchable;

    /** Makes every request of the shared queue fail as without a network while off is true. */
    static void offline(boolean off) {
        offline = off;
        // When the switchable queue is already installed, only the flag changes, and requests keep
        // going through that same queue.
        if (RequestQueueProvider.requestQueue != null && RequestQueueProvider.requestQueue == switchable) return;
        // Any other queue is stopped before it is replaced.
        if (RequestQueueProvider.requestQueue != null) RequestQueueProvider.requestQueue.stop();
        RequestQueueProvider.requestQueue = switchable = new RequestQueue(new NoCache(), new BasicNetwork(new BaseHttpStack() {
            @Override
            public HttpResponse executeRequest(Request<?> request, Map<String, String> headers) throws IOException, AuthFailureError {
                if (offline) throw new ConnectException("offline");
                // While online, each request goes through the app's own HTTP stack.
                return RequestQueueProvider.httpStack.executeRequest(request, headers);
            }
        }));
        RequestQueueProvider.requestQueue.start();
    }

    /** The row at pos of a list, laying the list out first if nothing drew it yet. */
    static RecyclerView.ViewHolder row(RecyclerView list, int pos) {
        // Runs pending main-thread work first, so adapter updates reach the list before the
        // lookup.
        ShadowLooper.idleMainLooper();
        if (list.findViewHolderForAdapterPosition(pos) == null) {
            // AT_MOST 1920 lets the list take its content height, up to 1920, before being laid
            // out at that measured size.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, list.getMeasuredHeight());
        }
        return list.findViewHolderForAdapterPosition(pos);
    }
}
