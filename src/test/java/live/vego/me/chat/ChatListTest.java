/*
 * Checks MainActivity's chat list tab against the stub server, with peers as separate socket
 * clients. It covers a live message with its unread badge and the tap that opens the chat, and
 * messages queued while offline and fetched at sign-in. It also covers long-press deletion and
 * notifications for a chat that is not open. Chats.fresh in setUp and Chats.close in tearDown
 * bracket each test. The helpers read the chat list through ChatListFragment's static instance.
 */
package live.vego.me.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;

import app.adapters.ChatListAdapter;
import app.discover.ChatListFragment;
import live.vego.me.Activites.ChatActivity;
import live.vego.me.Activites.MainActivity;
import live.vego.me.testing.OtherUser;
import live.vego.me.testing.TestServer;
import models.ChatItem;

@RunWith(RobolectricTestRunner.class)
public class ChatListTest {
    /**
     * Connected only by the tests that need them, so tearDown closes each only when set.
     */
    private OtherUser omar, maya;

    @Before
    public void setUp() {
        Chats.fresh();
    }

    @After
    public void tearDown() {
        if (omar != null) omar.close();
        if (maya != null) maya.close();
        Chats.close();
    }

    /**
     * A linear search of the live list by user id, returning -1 when absent. Tests use it both to
     * wait for a row and to check a removal.
     */
    private static int indexOf(int userId) {
        List<ChatItem> list = ChatListFragment.instance.chatList;
        for (int i = 0; i < list.size(); i++) if (list.get(i).userId == userId) return i;
        return -1;
    }

    private static String badge(MainActivity main) {
        View badge = main.navigationBar.chatBadgeLayout;
        // Reads "0" when the badge layout is hidden, otherwise the text of its first child.
        return badge.getVisibility() != View.VISIBLE ? "0" : ((TextView) ((ViewGroup) badge).getChildAt(0)).getText().toString();
    }

    @Test
    public void aLiveMessageShowsWithItsUnreadBadgeAndATapOpensTheChat() throws Exception {
        MainActivity main = Chats.signIn("tok-alex");
        omar = OtherUser.connect("tok-omar", true);
        // The returned JSON keeps the message's uuid, which the read receipt must echo back.
        JSONObject sent = Chats.send(omar, 1001, "msgType", 1, "text", "hello alex", "lang", "en");
        TestServer.await(() -> indexOf(1002) >= 0, 10000);
        // The app's own system chat (-1) shows its picture from the app's assets, not the 32 px placeholder.
        TestServer.await(() -> ((BitmapDrawable) Chats.<ChatListAdapter.ChatItemViewHolder>row(ChatListFragment.instance.recyclerView, indexOf(-1)).profileImg.getDrawable()).getBitmap().getWidth() == 48, 10000);
        ChatListAdapter.ChatItemViewHolder row = Chats.row(ChatListFragment.instance.recyclerView, indexOf(1002));
        assertEquals("hello alex", row.lastMsg.getText().toString());
        assertEquals("1", row.unreadText.getText().toString());
        // The total is captured before the tap so the badge can be checked to drop by exactly one.
        int unread = ChatListFragment.instance.unreadTotal;
        assertEquals(String.valueOf(unread), badge(main));
        JSONObject receipt = omar.next("chat", 5000);
        // The receipt comes back on the chat event as msgType 9, echoing the message's uuid.
        assertEquals(9, receipt.getInt("msgType"));
        assertEquals(sent.getString("uuid"), receipt.getString("uuid"));

        row.rootView.performClick();
        Intent open = Chats.next();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1002, open.getIntExtra("chatId", 0));
        // Opening the chat marks all of 1002's messages read in the database.
        assertEquals(0, Chats.rows("MESSAGES", "chat_id=1002 AND msg_is_readed=0"));
        assertEquals(String.valueOf(unread - 1), badge(main));
    }

    @Test
    public void queuedMessagesAreFetchedOnConnectAndAcknowledged() throws Exception {
        // The peer sends before the user signs in, so the server has to hold the message.
        omar = OtherUser.connect("tok-omar", true);
        JSONObject sent = Chats.send(omar, 1001, "msgType", 1, "text", "while you were away", "lang", "en");
        // One message is queued for user 1001 while it is offline.
        TestServer.await(() -> Chats.server.queued(1001) == 1, 5000);
        Chats.signIn("tok-alex");
        TestServer.await(() -> indexOf(1002) >= 0, 10000);
        assertEquals(1, Chats.rows("MESSAGES", "chat_id=1002 AND msg_uuid=?", sent.getString("uuid")));
        // The queue drains to zero once the app has taken the message.
        TestServer.await(() -> Chats.server.queued(1001) == 0, 5000);
        JSONObject receipt = omar.next("chat", 5000);
        assertEquals(9, receipt.getInt("msgType"));
        // The receipt for a fetched message is msgType 9 with status 1.
        assertEquals(1, receipt.getInt("status"));
    }

    @Test
    public void aLongPressDeletesTheChat() {
        Chats.signIn("tok-alex");
        omar = OtherUser.connect("tok-omar", true);
        Chats.send(omar, 1001, "msgType", 1, "text", "delete me", "lang", "en");
        TestServer.await(() -> indexOf(1002) >= 0, 10000);
        ChatListAdapter.ChatItemViewHolder row = Chats.row(ChatListFragment.instance.recyclerView, indexOf(1002));
        row.rootView.performLongClick();
        // Option 0 of the long-press menu deletes the chat.
        Chats.option(0);
        assertEquals(-1, indexOf(1002));
        // a tap or a long press on the row as it leaves the list does nothing
        row.rootView.performClick();
        row.rootView.performLongClick();
        assertNull(Chats.next());
        // Deletion also clears the chat's database rows and its messages.
        assertEquals(0, Chats.rows("CHAT_LIST", "userId=1002"));
        assertEquals(0, Chats.rows("MESSAGES", "chat_id=1002"));
    }

    @Test
    public void aMessageForAnotherChatNotifiesButNotOneForTheOpenChat() {
        Chats.signIn("tok-alex");
        omar = OtherUser.connect("tok-omar", true);
        maya = OtherUser.connect("tok-maya", true);
        // Chat 1002 is open while the first message arrives and is read there.
        ChatActivity chat = Chats.open(1002);
        Chats.send(omar, 1001, "msgType", 1, "text", "you have me open", "lang", "en");
        Chats.received(chat, 1);
        Chats.send(maya, 1001, "msgType", 1, "text", "from another chat", "lang", "en");
        NotificationManager manager = (NotificationManager) Chats.app().getSystemService(Context.NOTIFICATION_SERVICE);
        TestServer.await(() -> !Shadows.shadowOf(manager).getAllNotifications().isEmpty(), 10000);
        // Idles a while longer so a late notification for the open chat would show up in the
        // count.
        Chats.idle(500);
        List<Notification> all = Shadows.shadowOf(manager).getAllNotifications();
        // Only maya's message notifies; the open chat's message does not.
        assertEquals(1, all.size());
        assertEquals("from another chat", all.get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(0, Chats.rows("MESSAGES", "chat_id=1002 AND msg_is_readed=0"));
        // The open chat's message is stored as read, while maya's chat 1004 keeps one unread.
        assertEquals(1, Chats.rows("MESSAGES", "chat_id=1004 AND msg_is_readed=0"));
    }
}
