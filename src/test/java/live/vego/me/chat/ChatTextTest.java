/*
 * Tests sending from the chat screen to user 1002, with the peer's socket client listening. It
 * checks that a text arrives and is marked delivered, and that a text sent with the socket down is
 * marked failed and resent by a tap on its status. It also checks that the emoji panel still sends
 * after the activity is recreated. Each test starts from fresh data, signed in as tok-alex with
 * the peer connected.
 */
package live.vego.me.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.adapters.ChatAdapter;
import app.model.SendStatus;
import app.net.SocketManager;
import io.socket.client.Socket;
import live.vego.me.Activites.ChatActivity;
import live.vego.me.R;
import live.vego.me.testing.OtherUser;
import live.vego.me.testing.TestServer;
import models.ChatMessage;

@RunWith(RobolectricTestRunner.class)
public class ChatTextTest {
    private OtherUser omar;

    @Before
    public void setUp() {
        Chats.fresh();
        Chats.signIn("tok-alex");
        omar = OtherUser.connect("tok-omar", true);
    }

    @After
    public void tearDown() {
        omar.close();
        Chats.close();
    }

    /**
     * Types into the chat box, presses Send and returns the newest message from the screen's list.
     */
    private static ChatMessage type(ChatActivity chat, String text) {
        chat.chatBoxView.editText.setText(text);
        chat.chatBoxView.sendTextButton.performClick();
        return Chats.last(chat, 1);
    }

    @Test
    public void aTextIsSentOverTheSocketAndMarkedDelivered() throws Exception {
        ChatActivity chat = Chats.open(1002);
        ChatMessage sent = type(chat, "hi omar");
        // Sending clears the input box.
        assertEquals("", chat.chatBoxView.editText.getText().toString());
        JSONObject got = omar.next("chat", 5000);
        assertEquals("hi omar", got.getString("text"));
        assertEquals(1001, got.getInt("from"));
        // The peer receives the same uuid the app gave the message, from user 1001.
        assertEquals(sent.uuid, got.getString("uuid"));
        TestServer.await(() -> sent.status == SendStatus.DELEVERED, 5000);
        ChatAdapter.TextViewHolder row = Chats.row(chat.recyclerView, chat.messages.indexOf(sent));
        assertEquals("hi omar", row.msgText.getText().toString());
        // A delivered text hides its status icon, and the stored row is flagged delivered.
        assertEquals(View.GONE, row.msgStatus.getVisibility());
        assertEquals(1, Chats.rows("MESSAGES", "chat_id=1002 AND msg_uuid=? AND msg_is_delevered=1", sent.uuid));
    }

    @Test
    public void aTextSentWithTheSocketDownIsMarkedFailedAndATapResendsIt() throws Exception {
        ChatActivity chat = Chats.open(1002);
        Socket socket = SocketManager.getInstance().socket;
        socket.disconnect();
        // The socket is disconnected and awaited until down, so the send below happens while
        // offline.
        TestServer.await(() -> !socket.connected(), 5000);
        ChatMessage sent = type(chat, "are you there");
        // The send fails right away, with no wait, and the status icon shows.
        assertEquals(SendStatus.ERROR, sent.status);
        ChatAdapter.TextViewHolder row = Chats.row(chat.recyclerView, chat.messages.indexOf(sent));
        assertEquals(View.VISIBLE, row.msgStatus.getVisibility());
        // Nothing reaches the peer within 300 ms.
        assertNull(omar.next("chat", 300));

        socket.connect();
        TestServer.await(socket::connected, 10000);
        // After reconnecting, a tap on the status icon resends the same message object, which then
        // turns delivered.
        row.msgStatus.performClick();
        assertEquals("are you there", ((JSONObject) omar.next("chat", 5000)).getString("text"));
        TestServer.await(() -> sent.status == SendStatus.DELEVERED, 5000);
    }

    @Test
    public void afterTheScreenIsMadeAgainItsEmojiPanelStillSends() throws Exception {
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class,
                new Intent(Chats.app(), ChatActivity.class).putExtra("chatId", 1002)).setup();
        // Opens the panel and the emoji tab, then recreates the activity; the new instance is read
        // from the controller afterwards.
        controller.get().chatBoxView.giftButton.performClick();
        controller.get().chatBoxView.sendEmojiButton.performClick();
        Chats.idle(500);
        ChatActivity chat = controller.recreate().get();
        chat.chatBoxView.sendEmojiButton.performClick();
        TestServer.await(() -> {
            // Idles the looper inside the wait so the recreated panel can lay out its page.
            Chats.idle(100);
            RecyclerView page = chat.emojisLayout.findViewById(R.id.GiftsFrag_RecyclerView);
            return page != null && page.findViewHolderForAdapterPosition(0) != null;
        }, 5000);
        RecyclerView page = chat.emojisLayout.findViewById(R.id.GiftsFrag_RecyclerView);
        page.findViewHolderForAdapterPosition(0).itemView.performClick();
        // An emoji is sent on the chat event as msgType 3.
        assertEquals(3, ((JSONObject) omar.next("chat", 5000)).getInt("msgType"));
    }
}
