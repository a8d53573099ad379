/*
 * Tests the chat screen's options menu: rename, delete, block and unblock, and cancelling the
 * friendship. setUp starts from fresh data as tok-alex and has the peer send one message. It waits
 * until user 1002 has both a chat-list row and a friend row, then opens chat 1002. choose picks a
 * menu item by index: 0 renames, 1 deletes, 2 blocks or unblocks, 3 cancels the friendship.
 */
package live.vego.me.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.dialog.ChangeChatNameDialog;
import app.dialog.ConfirmBlockDialog;
import app.discover.ChatListFragment;
import live.vego.me.Activites.ChatActivity;
import live.vego.me.R;
import live.vego.me.testing.OtherUser;
import live.vego.me.testing.TestServer;

/** The chat screen's options menu: rename, delete, block / unblock, cancel the friendship. */
@RunWith(RobolectricTestRunner.class)
public class ChatOptionsTest {
    private OtherUser omar;
    private ChatActivity chat;

    @Before
    public void setUp() {
        Chats.fresh();
        Chats.signIn("tok-alex");
        omar = OtherUser.connect("tok-omar", true);
        Chats.send(omar, 1001, "msgType", 1, "text", "hi", "lang", "en");
        // Both rows are needed: the friend row gives the chat a friendId for the cancel test.
        TestServer.await(() -> Chats.rows("CHAT_LIST", "userId=1002") == 1 && Chats.rows("FRIENDS", "userId=1002") == 1, 10000);
        chat = Chats.open(1002);
    }

    @After
    public void tearDown() {
        omar.close();
        Chats.close();
    }

    private void choose(int option) {
        chat.optionsBtn.performClick();
        // The options list is taken from the dialog Chats shows, by item index.
        Chats.option(option);
    }

    private static void confirm() {
        ((AlertDialog) Chats.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Chats.idle(10);
    }

    private static int blocked() throws Exception {
        // Counts the entries in blockList of user 1001's JSON on the server.
        return new JSONObject(Chats.server.userJson(1001)).getJSONArray("blockList").length();
    }

    @Test
    public void renamingKeepsTheNewNameAndRefusesAShortOne() {
        choose(0);
        ChangeChatNameDialog rename = (ChangeChatNameDialog) Chats.dialog();
        // A two-letter name is refused with a toast and the dialog stays open.
        rename.messageInput.setText("ab");
        rename.changeBtn.performClick();
        assertEquals(chat.getString(R.string.nameTooShort), ShadowToast.getTextOfLatestToast());
        assertTrue(rename.isShowing());
        rename.messageInput.setText("Omar R");
        // A valid name updates the title, the in-memory user and the stored chat row.
        rename.changeBtn.performClick();
        assertEquals("Omar R", chat.nameText.getText().toString());
        assertEquals("Omar R", chat.chatUser.fullname);
        assertEquals(1, Chats.rows("CHAT_LIST", "userId=1002 AND fullname='Omar R'"));
    }

    @Test
    public void deletingRemovesTheChatAndItsMessages() {
        choose(1);
        confirm();
        // Deleting finishes the screen and removes the chat from the database and from the live
        // list.
        assertTrue(chat.isFinishing());
        assertEquals(0, Chats.rows("CHAT_LIST", "userId=1002"));
        assertEquals(0, Chats.rows("MESSAGES", "chat_id=1002"));
        for (models.ChatItem item : ChatListFragment.instance.chatList) assertNotEquals(1002, item.userId);
    }

    @Test
    public void blockingClosesTheChatAndUnblockingOpensItAgain() throws Exception {
        choose(2);
        ((ConfirmBlockDialog) Chats.dialog()).confirmBtn.performClick();
        // Blocking ends with the screen finishing, one local block row and one entry in the
        // server's list.
        TestServer.await(chat::isFinishing, 10000);
        assertEquals(1, Chats.rows("BLOCK_LIST", "userId=1002"));
        assertEquals(1, blocked());

        chat = Chats.open(1002);
        // Reopened while blocked, the chat box is hidden; option 2 now unblocks.
        assertEquals(View.GONE, chat.chatBoxView.getVisibility());
        choose(2);
        ((ConfirmBlockDialog) Chats.dialog()).confirmBtn.performClick();
        TestServer.await(() -> chat.chatBoxView.getVisibility() == View.VISIBLE, 10000);
        assertEquals(0, Chats.rows("BLOCK_LIST", "userId=1002"));
        assertEquals(0, blocked());
    }

    @Test
    public void cancellingTheFriendshipRemovesTheFriendAndClosesTheChat() {
        // The chat must have a friend before the friendship can be cancelled.
        assertNotEquals(0, chat.friendId);
        choose(3);
        confirm();
        TestServer.await(chat::isFinishing, 10000);
        // Cancelling removes both the friend row and the chat row.
        assertEquals(0, Chats.rows("FRIENDS", "userId=1002"));
        assertEquals(0, Chats.rows("CHAT_LIST", "userId=1002"));
    }
}
