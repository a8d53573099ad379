package live.vego.me.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.UUID;

import app.database.ChatDatabase;
import app.discover.ChatListFragment;
import app.net.SocketManager;
import app.net.request.RequestQueueProvider;
import app.util.AppUtils;
import io.socket.client.Socket;
import live.vego.me.Activites.ChatActivity;
import live.vego.me.Activites.MainActivity;
import live.vego.me.Activites.SplashActivity;
import live.vego.me.App;
import live.vego.me.R;
import live.vego.me.testing.OtherUser;
import live.vego.me.testing.TestServer;
import models.ChatMessage;
import stub.server.StubServer;

/** Signs a seeded user in through the splash screen onto the chat list tab, with fresh app statics. */
final class Chats {
    /**
     * Set by fresh() for the current test. Statics of the app are reset around it.
     */
    static StubServer server;

    private Chats() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The stand-in server back at its seed. */
    static StubServer fresh() {
        // close() runs first so no static still points at the previous test's socket, database or
        // queue.
        close();
        server = TestServer.start();
        server.reset();
        return server;
    }

    /** Drops what an earlier test left in the app's statics: user, database, socket, queue, open screens. */
    static void close() {
        // The socket is waited down before the database is closed below, so nothing it received is
        // handled against a closed database.
        if (SocketManager.instance != null && SocketManager.instance.socket != null) {
            Socket socket = SocketManager.instance.socket;
            SocketManager.instance.disconnect();
            // the socket's thread has handed on all it received once it is closed
            TestServer.await(() -> !socket.connected(), 5000);
        }
        SplashActivity.currentUser = null;
        if (ChatDatabase.instance != null) ChatDatabase.instance.close();
        ChatDatabase.instance = null;
        ChatListFragment.instance = null;
        ChatActivity.instance = null;
        ChatActivity.currentChatUserId = 0;
        // Stopped so the earlier test's queue takes no more requests. The next sign-in gets a
        // queue of its own.
        if (RequestQueueProvider.requestQueue != null) RequestQueueProvider.requestQueue.stop();
        RequestQueueProvider.requestQueue = null;
    }

    /** Splash (checkApp) → MainActivity on the chat list tab, its socket connected. */
    static MainActivity signIn(String token) {
        // this test's database, whatever a late reply of an earlier test asks for
        ChatDatabase.instance = new ChatDatabase(app());
        // Permissions are granted up front so the flow needs no permission prompt.
        shadowOf(app()).grantPermissions(App.PERMISSIONS);
        // What the host's FirebaseInitProvider does before any activity runs.
        if (FirebaseApp.getApps(app()).isEmpty()) FirebaseApp.initializeApp(app(), new FirebaseOptions.Builder()
                .setApplicationId("1:1:android:1").setApiKey("test").setProjectId("test").setGcmSenderId("1").build());
        // Both preferences are stored before the splash is built. The token chooses which seeded
        // user signs in.
        AppUtils.savePreference(app(), "token", token);
        AppUtils.savePreference(app(), "IsAgreeAlert", "true");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent().putExtra("frag", 2)).setup().get();
        // The splash starts MainActivity only after its asynchronous check, so this waits up to 15
        // s for the start request.
        TestServer.await(() -> shadowOf(splash).peekNextStartedActivity() != null, 15000);
        // Robolectric records started activities instead of launching them, so the recorded intent
        // is built here by hand.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // After the socket connects, the loop below drains every recorded start, so a test's own
        // next() calls see only what it starts.
        TestServer.await(() -> SocketManager.getInstance().socket.connected(), 10000);
        while (next() != null) ;
        return main;
    }

    static ChatActivity open(int userId) {
        // setup() takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(ChatActivity.class, new Intent(app(), ChatActivity.class).putExtra("chatId", userId)).setup().get();
    }

    /** The other user sends a chat payload to userId. */
    static JSONObject send(OtherUser other, int to, Object... keyValues) {
        try {
            JSONObject json = new JSONObject().put("to", to).put("uuid", UUID.randomUUID().toString());
            // Arguments alternate key and value. Later keys override earlier ones, so passing
            // "uuid" replaces the random one. An odd count throws out of bounds.
            for (int i = 0; i < keyValues.length; i += 2) json.put((String) keyValues[i], keyValues[i + 1]);
            other.emit("chat", json);
            return json;
        } catch (JSONException e) {
            // Rethrown unchecked so callers need no throws clause.
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper for ms of its clock (timers, frames). */
    static void idle(long ms) {
        // The paused main looper's clock moves forward by ms, so delayed posts due in that time
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The bound row at position, after a layout pass on a tall screen. */
    @SuppressWarnings("unchecked")
    static <T extends RecyclerView.ViewHolder> T row(RecyclerView list, int position) {
        idle(20);
        // Rows bind only after a layout pass. An 8000 px high list lets rows far down bind too. A
        // position not laid out gives null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return (T) list.findViewHolderForAdapterPosition(position);
    }

    /** The newest message of the open chat with this type, or null. */
    static ChatMessage last(ChatActivity chat, int type) {
        // Searches from the end, so the newest match wins. Null entries are skipped.
        for (int i = chat.messages.size() - 1; i >= 0; i--) {
            ChatMessage m = chat.messages.get(i);
            if (m != null && m.type == type) return m;
        }
        return null;
    }

    /** Waits for a message of this type from the other side of the open chat; says where it went if none came. */
    static ChatMessage received(ChatActivity chat, int type) {
        try {
            // !isSender leaves out the signed-in user's own messages of the same type.
            TestServer.await(() -> last(chat, type) != null && !last(chat, type).isSender, 10000);
        } catch (AssertionError e) {
            // On timeout the message tells whether the server still queues it for the user or the
            // database already stored it.
            throw new AssertionError("no message of type " + type + "; queued for the user: " + server.queued(1001)
                    + ", stored: " + rows("MESSAGES", "msg_type=? AND msg_is_sender=0", type), e);
        }
        return last(chat, type);
    }

    static Intent next() {
        return shadowOf(app()).getNextStartedActivity();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps row index of the OptionsDialog on screen. */
    static void option(int index) {
        ((LinearLayout) dialog().findViewById(R.id.OptionsDialog_layout)).getChildAt(index).performClick();
    }

    /**
     * Args are bound as strings to the ? marks. Table and where are pasted into the SQL, so they
     * must be literal SQL text.
     */
    static int rows(String table, String where, Object... args) {
        String[] a = new String[args.length];
        for (int i = 0; i < args.length; i++) a[i] = String.valueOf(args[i]);
        try (Cursor c = ChatDatabase.getInstance(app()).getReadableDatabase().rawQuery("SELECT * FROM " + table + " WHERE " + where, a)) {
            return c.getCount();
        }
    }
}
