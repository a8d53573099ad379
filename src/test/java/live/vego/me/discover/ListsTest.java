/*
 * Tests three list screens built directly with Robolectric under a logged-in session. Followers
 * are paged from the server. Friends are refreshed from the server into local storage, and a tap
 * opens the chat. On the blocked list, unblocking clears both the local row and the server record.
 * Session helpers handle login, row lookup and database row counts, and TestServer.await polls
 * until each asynchronous load has finished.
 */
package live.vego.me.discover;

import static live.vego.me.discover.Session.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;

import app.dialog.ConfirmBlockDialog;
import app.listener.FollowerLoadListener;
import live.vego.me.Activites.BlackListActivity;
import live.vego.me.Activites.ChatActivity;
import live.vego.me.Activites.FollowerListActivity;
import live.vego.me.Activites.FriendsListActivity;
import live.vego.me.testing.TestServer;
import models.Choice;
import stub.server.StubServer;

/** Followers (paged), friends (refresh, tap opens the chat) and the black list (unblock). */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    @Test
    public void followersLoadPageByPageWithoutRepeats() throws Exception {
        StubServer server = Session.login("tok-lina");
        // Adds 25 followers of user 1003 from id 3001 on; with the already seeded follower 1001
        // that makes 26.
        server.addUsers(3001, 25, false, 1003);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FollowerListActivity.class).putExtra("isFollowers", true);
        FollowerListActivity a = Robolectric.buildActivity(FollowerListActivity.class, intent).setup().get();
        // The first page holds 20 rows.
        TestServer.await(() -> a.users.size() == 20 && !a.loading, 10000);
        // Scrolling to the last loaded row and running frames asks for the next page, which brings
        // 6 more: 20 + 6 = 26.
        a.recyclerView.scrollToPosition(19);
        Session.frames();
        TestServer.await(() -> a.users.size() == 26 && !a.loading, 10000);
        HashSet<Integer> ids = new HashSet<>();
        for (Choice c : a.users) ids.add(c.id);
        // 26 distinct ids means no row was loaded twice.
        assertEquals(26, ids.size());
        assertTrue(ids.contains(1001));
        assertTrue(shown(a.recyclerView));
        // A further page that comes back empty keeps the rows on screen.
        a.users.add(null);
        a.adapter.notifyItemInserted(a.users.size() - 1);
        new FollowerLoadListener(a).onResponse(new JSONObject().put("success", true).put("data", new JSONArray()));
        assertEquals(26, a.users.size());
        assertTrue(shown(a.recyclerView));
        assertFalse(shown(a.emptyLayout));
    }

    @Test
    public void friendsRefreshFromServerAndTapOpensChat() throws Exception {
        Session.login("tok-alex");
        FriendsListActivity a = Robolectric.buildActivity(FriendsListActivity.class).setup().get();
        // Before any refresh the local store is empty, so the empty layout shows.
        assertTrue("nothing stored yet", shown(a.emptyLayout));
        // SwipeRefreshLayout has no public getter for its listener, so reflection reads the
        // private mListener field and calls onRefresh as a pull would. This breaks if the library
        // renames the field.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(a.refreshLayout)).onRefresh();
        TestServer.await(() -> a.friends.size() == 1, 10000);
        assertTrue(shown(a.recyclerView));
        // The refreshed friend is also written once to the FRIENDS table.
        assertEquals(1, Session.rows("FRIENDS", "userId=?", 1002));
        Session.row(a.recyclerView, 0).findViewById(live.vego.me.R.id.FriendItem_layout).performClick();
        Intent chat = Session.nextActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat opens with the friend's id as chatId.
        assertEquals(1002, chat.getIntExtra("chatId", 0));
    }

    @Test
    public void unblockRemovesTheRow() throws Exception {
        StubServer server = Session.login("tok-omar"); // blocks 1006
        BlackListActivity a = Robolectric.buildActivity(BlackListActivity.class).setup().get();
        assertEquals(1, a.blockedUsers.size());
        // Tapping a blocked row asks for confirmation before anything changes.
        Session.row(a.recyclerView, 0).performClick();
        ConfirmBlockDialog dialog = (ConfirmBlockDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.confirmBtn.performClick();
        TestServer.await(() -> a.blockedUsers.isEmpty(), 10000);
        assertTrue(shown(a.emptyLayout));
        assertFalse(shown(a.recyclerView));
        // Unblocking must remove the local BLOCK_LIST row and also empty the server's blockList
        // for user 1002.
        assertEquals(0, Session.rows("BLOCK_LIST", "userId=?", 1006));
        assertTrue(server.userJson(1002).contains("\"blockList\":[]"));
    }
}
