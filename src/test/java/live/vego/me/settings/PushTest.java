/*
 * Tests FCMTokenRefreshListenerService by calling its callbacks directly: a new token, and data
 * messages whose "code" selects the handling. Code 3 is a chat message, code 4 an agent activation
 * and code 5 a media decision. Results are read from Robolectric's notification manager, the saved
 * FCM token, the current user's gallery and the system chat (chat_id -1) in the local database.
 * from filters notifications by title because a new database posts system notices of its own.
 */
package live.vego.me.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.database.ChatDatabase;
import app.util.AppUtils;
import live.vego.me.Activites.SplashActivity;
import live.vego.me.R;
import live.vego.me.fcm.FCMTokenRefreshListenerService;
import live.vego.me.testing.TestServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private static FCMTokenRefreshListenerService service() {
        // create runs the service's onCreate, as the system would before delivering messages.
        return Robolectric.buildService(FCMTokenRefreshListenerService.class).create().get();
    }

    /** Hands the service a data message as the push host does. */
    private static void push(FCMTokenRefreshListenerService service, String code, String data) {
        // A data message carries two string fields: code, which picks the handler, and data, a
        // JSON string.
        Bundle bundle = new Bundle();
        bundle.putString("code", code);
        bundle.putString("data", data);
        service.onMessageReceived(new RemoteMessage(bundle));
    }

    private static List<Notification> notifications(Context context) {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void aNewTokenIsSentToTheServerAndKept() {
        Sett.login("tok-alex");
        FCMTokenRefreshListenerService service = service();
        service.onNewToken("fcm-alex-2");
        // The service sends the token to the server and keeps it, so the test waits until the
        // stored token equals the new one.
        TestServer.await(() -> AppUtils.getFcmToken(service).equals("fcm-alex-2"), 10000);
    }

    /** The chat notifications from one sender (a new database posts its own system notices too). */
    private static List<Notification> from(Context context, String name) {
        // Runs posted main-thread work so notifications posted from it are counted.
        shadowOf(Looper.getMainLooper()).idle();
        return notifications(context).stream().filter(n -> name.equals(n.extras.getString(Notification.EXTRA_TITLE))).collect(Collectors.toList());
    }

    @Test
    public void aChatMessageShowsANotification() {
        Sett.login("tok-alex");
        FCMTokenRefreshListenerService service = service();
        push(service, "3", "{\"from\":1003,\"name\":\"Lina\",\"msgType\":1,\"text\":\"Hello\",\"profileImg\":\"\"}");
        TestServer.await(() -> from(service, "Lina").size() == 1, 10000);
        Notification n = from(service, "Lina").get(0);
        assertEquals("Hello", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the notification's content intent opens the app on tab 2, the chat list.
        assertEquals(2, shadowOf(n.contentIntent).getSavedIntent().getIntExtra("frag", 0));
    }

    @Test
    public void blockedSendersAndSignedOutUsersGetNoChatNotification() {
        Sett.login("tok-omar");
        FCMTokenRefreshListenerService service = service();
        // Signed in as omar, a message from 1006 (Bob) must not notify, a sender this test treats
        // as blocked.
        push(service, "3", "{\"from\":1006,\"name\":\"Bob\",\"msgType\":1,\"text\":\"Hi\",\"profileImg\":\"\"}");
        // Clearing the token signs the user out, so the following message from Lina must not
        // notify either.
        AppUtils.savePreference(service, "token", "");
        push(service, "3", "{\"from\":1003,\"name\":\"Lina\",\"msgType\":1,\"text\":\"Hi\",\"profileImg\":\"\"}");
        assertTrue(from(service, "Bob").isEmpty() && from(service, "Lina").isEmpty());
    }

    @Test
    public void anActivatedAgentIsNotified() {
        FCMTokenRefreshListenerService service = service();
        // With no user signed in and no data, code 4 still posts exactly one notification with the
        // agent-activated text.
        push(service, "4", null);
        assertEquals(1, notifications(service).size());
        assertEquals(service.getString(R.string.agent_account_active),
                notifications(service).get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    /** Messages in the system chat (-1) holding this text. */
    private static long notices(Context context, String part) {
        // Counts system-chat rows whose msg_data contains the text; each slash is searched as \/
        // so a URL matches text stored that way.
        return DatabaseUtils.queryNumEntries(ChatDatabase.getInstance(context).getReadableDatabase(), "MESSAGES",
                "chat_id = -1 AND msg_data LIKE ?", new String[]{"%" + part.replace("/", "\\/") + "%"});
    }

    @Test
    public void rejectedMediaLeavesTheGalleryWithANoticeInChats() {
        Sett.login("tok-lina");
        // Size, id and URL of the first gallery item are kept before the push, since it is about
        // to be removed.
        int size = SplashActivity.currentUser.gallery.size();
        int id = SplashActivity.currentUser.gallery.get(0).id;
        String url = SplashActivity.currentUser.gallery.get(0).url;
        FCMTokenRefreshListenerService service = service();
        // Code 5 carries an inner code of 1 plus the media's url and id; the item leaves the
        // gallery, shrinking it by one.
        push(service, "5", "{\"code\":1,\"url\":\"" + url + "\",\"mediaId\":" + id + "}");
        assertEquals(size - 1, SplashActivity.currentUser.gallery.size());
        assertFalse(SplashActivity.currentUser.gallery.stream().anyMatch(g -> g.id == id));
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one system-chat message holds the URL and one holds the rejection text.
        assertEquals(1, notices(service, url));
        assertEquals(1, notices(service, service.getString(R.string.reject_gallery_item)));
    }
}
