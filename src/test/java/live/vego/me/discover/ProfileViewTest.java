/*
 * Drives another user's profile screen end to end. Each test signs a seeded user in with
 * Session.login, opens a profile with open, then clicks the follow, unfollow or report controls
 * and checks the views, the toasts, the server's data and the app's chat database. followImg and
 * followAnim swap visibility, and a visible followAnim means the signed-in user follows the
 * profile; Session.shown reads that visibility. Server replies are waited on with
 * TestServer.await, which polls a condition up to a timeout in milliseconds, and followInProgress
 * going false marks a finished follow or unfollow request.
 */
package live.vego.me.discover;

import static live.vego.me.discover.Session.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import live.vego.me.Activites.ProfileViewActivity;
import live.vego.me.R;
import live.vego.me.testing.OtherUser;
import live.vego.me.testing.TestServer;
import stub.server.StubServer;

/** Another user's profile: details and gifts, follow / unfollow, report. */
@RunWith(RobolectricTestRunner.class)
public class ProfileViewTest {

    /** Opens a profile as a discover card does and waits until the profile and its gifts are shown. */
    static ProfileViewActivity open(int userId) {
        // The extras copy a discover card's intent, but fullname is only "?". The name asserted
        // later ("Lina Park" for 1003) therefore comes from the server's profile, not from this
        // intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileViewActivity.class)
                .putExtra("userId", userId).putExtra("fullname", "?").putExtra("profileImg", "");
        ProfileViewActivity a = Robolectric.buildActivity(ProfileViewActivity.class, intent).setup().get();
        // Waiting up to 10 seconds for the gifts layout to be visible is what lets callers read
        // every bound view right after open returns.
        TestServer.await(() -> shown(a.findViewById(R.id.AgentView_giftsLayout)), 10000);
        return a;
    }

    @Test
    public void profileShowsDetailsAndReceivedGifts() throws Exception {
        // The last assertion shows this session is user 1001, who already follows 1003 in the
        // seeded data.
        StubServer server = Session.login("tok-alex");
        server.setCoins(1002, 100);
        // Omar (1002) starts with 100 coins and sends 1003 two roses and a heart over his own
        // connection. Waiting for his balance to reach 50 (100 - 50 = 50 coins for the three
        // gifts) ensures the server charged them all before the profile is loaded.
        try (OtherUser omar = OtherUser.connect("tok-omar", false)) {
            for (String gift : new String[]{"rose", "heart", "rose"}) {
                omar.emit("chat", new JSONObject().put("to", 1003).put("msgType", 10).put("giftName", gift));
            }
            TestServer.await(() -> server.coins(1002) == 50, 5000);
        }
        ProfileViewActivity a = open(1003);
        assertEquals("Lina Park", a.textName.getText().toString());
        assertEquals("Happy to talk about music and travel", a.statusText.getText().toString());
        assertTrue(a.callPriceText.getText().toString().contains("60"));
        assertEquals(a.getString(R.string.offline), a.isOnlineText.getText().toString());
        // Three gifts give two adapter items, one per gift name: rose and heart.
        assertEquals(2, a.giftsRecycler.getAdapter().getItemCount());
        // One laid-out row per gift type, with its count.
        shadowOf(Looper.getMainLooper()).idle();
        // Row 0 is the rose group with its count of 2, and row 1 is the heart with 1.
        assertEquals("x 2", ((TextView) a.giftsRecycler.getChildAt(0).findViewById(R.id.GiftRecived_giftCountText)).getText().toString());
        assertEquals("x 1", ((TextView) a.giftsRecycler.getChildAt(1).findViewById(R.id.GiftRecived_giftCountText)).getText().toString());
        assertTrue("1001 follows 1003", shown(a.followAnim));
    }

    @Test
    public void aProfileWithNoStatusAndNoLanguagesGetsTheDefaultLine() throws Exception {
        // The returned server is not needed here, because only local binding is checked.
        Session.login("tok-alex");
        ProfileViewActivity a = open(1004);
        // bindProfile is called directly with an empty status and an empty lang array, overriding
        // what was bound for 1004. The default line it then builds includes the fullname, "Maya".
        ProfileViewActivity.bindProfile(a, new JSONObject().put("fullname", "Maya").put("country", "br").put("status", "").put("lang", new org.json.JSONArray()));
        assertTrue(a.statusText.getText().toString().contains("Maya"));
    }

    @Test
    public void followFlipsAtOnceAndAddsTheChatRow() throws Exception {
        StubServer server = Session.login("tok-alex");
        ProfileViewActivity a = open(1004);
        // Alex does not follow 1004 yet, so followImg is the visible control. The next two
        // assertions run right after the click, without waiting for the server, so the swap
        // happens at once.
        a.followImg.performClick();
        assertTrue(shown(a.followAnim));
        assertFalse(shown(a.followImg));
        // Only after the request has finished are the toast, the server count and the chat row
        // checked.
        TestServer.await(() -> !a.followInProgress, 5000);
        assertEquals(a.getString(R.string.followed), ShadowToast.getTextOfLatestToast());
        assertTrue(shown(a.followAnim));
        // Alex's following count goes from 1 (1003, seeded) to 2.
        assertTrue(server.userJson(1001).contains("\"following\":2"));
        // An accepted follow also inserts one CHAT_LIST row for 1004, which Session.rows counts in
        // the local chat database.
        assertEquals(1, Session.rows("CHAT_LIST", "userId=?", 1004));
    }

    @Test
    public void refusedFollowFlipsBack() throws Exception {
        Session.login("tok-omar"); // 1002 blocks 1006: the server refuses the follow
        ProfileViewActivity a = open(1006);
        // Immediately after the click the views flip just as for a follow that will be accepted.
        a.followImg.performClick();
        assertTrue(shown(a.followAnim));
        TestServer.await(() -> !a.followInProgress, 5000);
        assertEquals(a.getString(R.string.errorFollow), ShadowToast.getTextOfLatestToast());
        // After the refusal the flip is undone: followImg is back, followAnim is hidden, and no
        // chat row is written.
        assertTrue(shown(a.followImg));
        assertFalse(shown(a.followAnim));
        assertEquals(0, Session.rows("CHAT_LIST", "userId=?", 1006));
    }

    @Test
    public void unfollowFlipsAtOnce() throws Exception {
        StubServer server = Session.login("tok-alex");
        ProfileViewActivity a = open(1003);
        // 1003 is already followed, so followAnim is the visible control; clicking it unfollows,
        // and followImg shows again at once.
        a.followAnim.performClick();
        assertTrue(shown(a.followImg));
        TestServer.await(() -> !a.followInProgress, 5000);
        assertEquals(a.getString(R.string.unfollowed), ShadowToast.getTextOfLatestToast());
        // The count drops from 1 to 0.
        assertTrue(server.userJson(1001).contains("\"following\":0"));
    }

    @Test
    public void reportIsSentAndASecondWithinTwoMinutesRefused() throws Exception {
        Session.login("tok-alex");
        ProfileViewActivity a = open(1004);
        // The same report is made twice. Each round opens the dialog, picks the reason at index 1
        // and sends it.
        for (int i = 0; i < 2; i++) {
            a.reportBtn.performClick();
            assertTrue(a.reportDialog.isShowing());
            ((RadioButton) a.reportDialog.reasonGroup.getChildAt(1)).performClick();
            a.reportDialog.sendButton.performClick();
            // Only the first send waits for its reportSent toast. The second follows immediately,
            // well inside two minutes.
            if (i == 0) TestServer.await(() -> a.getString(R.string.reportSent).equals(ShadowToast.getTextOfLatestToast()), 5000);
        }
        // The second send ends with the waitBetweenReports toast and the dialog closed.
        assertEquals(a.getString(R.string.waitBetweenReports), ShadowToast.getTextOfLatestToast());
        assertFalse(a.reportDialog.isShowing());
    }
}
