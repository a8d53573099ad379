/*
 * Runs MeetActivity under Robolectric against the stub server, with a second socket client (omar)
 * as the matched peer. It checks random matching and the call screen's controls: camera switch,
 * text, gifts, emoji, friend request, report, exit, back, reconnect, the test-meet question and
 * agent earnings. Most tests go through startMatching or inCallWith, which sign in, queue the peer
 * and only then build the activity. These helpers fill the server, omar, meet and call fields that
 * the test bodies read. tearDown closes the peer and disconnects the singleton SocketManager so
 * the next test does not inherit a live socket.
 */
package live.vego.me.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.call.ui.CallFragment;
import app.net.SocketManager;
import app.util.AppUtils;
import live.vego.me.Activites.MeetActivity;
import live.vego.me.R;
import live.vego.me.testing.OtherUser;
import live.vego.me.testing.TestServer;
import stub.server.StubServer;

/** Random match and the call screen: Omar (a second socket client) is the peer. */
@RunWith(RobolectricTestRunner.class)
public class RandomMatchTest {
    /**
     * Started and reset in setUp; tests change its coins and test-meet mode and read back coins
     * and reports from it.
     */
    StubServer server;
    /**
     * Stays null in tests that never match, which is why tearDown checks it before closing.
     */
    OtherUser omar;
    /**
     * Both are set by startMatching; call is the activity's callFragment, read once after setup.
     */
    MeetActivity meet;
    CallFragment call;

    @Before
    public void setUp() {
        server = TestServer.start();
        // Reset before every test, since several tests below change the server's coins or
        // test-meet mode.
        server.reset();
        // Sends Robolectric's log output to stdout so the app's logging shows in the test run.
        org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    @After
    public void tearDown() {
        if (omar != null) omar.close();
        // SocketManager is a process-wide singleton, so it is disconnected here rather than left
        // for the next test.
        SocketManager.getInstance().disconnect();
    }

    /** Omar waits (answering the call's signalling or not); the signed-in user presses Start. */
    void startMatching(String token, String peerToken, int omarGender, boolean omarAnswers) throws Exception {
        // The signed-in user's socket is made before the peer connects and well before the
        // activity exists.
        CallSupport.signIn(token);
        omar = OtherUser.connect(peerToken, false);
        // Answering must be set up before the peer joins the queue; with false the call never
        // starts, which skipReturnsToMatching relies on to stay on the queue screen.
        if (omarAnswers) CallSupport.answerSignals(omar, true);
        // The peer joins matching before MeetActivity is built, so it is already waiting when the
        // activity starts matching; meet is sent again after a one-second pause.
        omar.emit("meet", new JSONObject().put("genderOfMeet", omarGender));
        Thread.sleep(1000);
        omar.emit("meet", new JSONObject().put("genderOfMeet", omarGender));
        // setup() takes the activity through create, start, resume and visible, so callFragment
        // exists when read on the next line.
        meet = Robolectric.buildActivity(MeetActivity.class).setup().get();
        call = meet.callFragment;
    }

    void inCallWithOmar() throws Exception {
        inCallWith("tok-omar");
    }

    void inCallWith(String peerToken) throws Exception {
        // The signed-in side is always tok-alex here, with the peer asking for gender 0 and
        // answering signalling.
        startMatching("tok-alex", peerToken, 0, true);
        // Waits up to 20 s, covering the match and the signalling exchange.
        CallSupport.await(() -> call.callStarted, 20000);
    }

    /**
     * Waits up to 5 s until the panel's RecyclerView has laid out a holder at position, then
     * returns that row's view. The list is looked up again after the wait because the lambda's
     * local cannot be returned. The gift and emoji panels both use the GiftsFrag_RecyclerView id.
     */
    static View item(View pager, int position) {
        CallSupport.await(() -> {
            RecyclerView list = pager.findViewById(R.id.GiftsFrag_RecyclerView);
            return list != null && list.findViewHolderForAdapterPosition(position) != null;
        }, 5000);
        RecyclerView list = pager.findViewById(R.id.GiftsFrag_RecyclerView);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void matchConnectsToThePeersStream() throws Exception {
        inCallWithOmar();
        assertEquals(call, meet.currentFragment);
        // 1002 is the peer's user id; the name and the single video track both come from the
        // peer's side of the call.
        assertEquals(1002, call.callRoom.userId);
        assertEquals("Omar Haddad", call.nameText.getText().toString());
        assertEquals(1, call.remoteStream.videoTracks.size());
        // The camera flag is read before the click so the test holds whichever camera the client
        // started with.
        boolean front = meet.rtcClient.frontCamera;
        call.switchCameraButton.performClick();
        assertEquals(!front, meet.rtcClient.frontCamera);
    }

    @Test
    public void skipReturnsToMatching() throws Exception {
        // With the peer not answering, the activity reaches the queue screen showing the peer but
        // never the call.
        startMatching("tok-alex", "tok-omar", 0, false);
        CallSupport.await(() -> meet.currentFragment == meet.queueFragment && meet.queueFragment.skipButton.getVisibility() == View.VISIBLE, 20000);
        assertEquals("Omar Haddad", meet.queueFragment.nameText.getText().toString());
        meet.queueFragment.skipButton.performClick();
        // Skipping must tell the peer by a leave event, and the activity returns to the meet
        // screen.
        assertNotNull(CallSupport.next(omar, "leave", 5000));
        assertEquals(meet.meetFragment, meet.currentFragment);
    }

    @Test
    public void pausingAndResumingMatchingKeepsOnePeerListener() {
        CallSupport.signIn("tok-alex");
        ActivityController<MeetActivity> screen = Robolectric.buildActivity(MeetActivity.class).setup();
        meet = screen.get();
        // Two pause/resume cycles: if resume added a listener without pause removing it, the
        // counts below would exceed one.
        screen.pause().resume().pause().resume();
        assertEquals(1, SocketManager.getInstance().socket.listeners("findPeer").size());
        assertEquals(1, SocketManager.getInstance().socket.listeners("matching_errors").size());
    }

    @Test
    public void aNewMeetScreenOpensWhileTheEndedOneIsDestroyed() {
        CallSupport.signIn("tok-alex");
        SocketManager.getInstance().connect(RuntimeEnvironment.getApplication(), null);
        ActivityController<MeetActivity> ended = Robolectric.buildActivity(MeetActivity.class).setup();
        ended.get().finish();
        // The next screen is created before the finished one is destroyed, so the old screen's
        // destroy runs after the new one has set the static instance.
        ActivityController<MeetActivity> next = Robolectric.buildActivity(MeetActivity.class).create();
        ended.pause().stop().destroy();
        meet = next.start().resume().visible().get();
        // The late destroy of the ended screen must not clear the static instance or isRunning
        // that the new screen set.
        assertSame(meet, MeetActivity.instance);
        assertTrue(MeetActivity.isRunning);
        assertSame(meet.didMeetDialog, meet.meetFragment.didMeetDialog);
    }

    @Test
    public void aMeetScreenLeavesTheMainScreensSocketOpen() {
        CallSupport.signIn("tok-alex");
        // Opened alone first: it makes the socket and closes it again.
        Robolectric.buildActivity(MeetActivity.class).setup().pause().stop().destroy();
        SocketManager main = SocketManager.getInstance();
        // Here the socket is connected first, as the main screen would do, so the meet screen did
        // not make it.
        main.connect(RuntimeEnvironment.getApplication(), null);
        Robolectric.buildActivity(MeetActivity.class).setup().pause().stop().destroy();
        // The singleton must still be the same object after the meet screen is destroyed.
        assertSame(main, SocketManager.instance);
    }

    @Test
    public void shortOfCoinsForAPaidMatchShowsRecharge() throws Exception {
        // The preference is saved before the activity is built so matching reads it; with user
        // 1001 at zero coins the meet screen shows its recharge dialog.
        AppUtils.savePreference(RuntimeEnvironment.getApplication(), "genderForMeet", "2");
        server.setCoins(1001, 0);
        startMatching("tok-alex", "tok-omar", 0, false);
        CallSupport.await(() -> meet.meetFragment.rechargeDialog != null && meet.meetFragment.rechargeDialog.isShowing(), 20000);
    }

    @Test
    public void textReachesThePeerAndHisTextShows() throws Exception {
        inCallWithOmar();
        call.chatButton.performClick();
        call.chatBox.editText.setText("hello there");
        call.chatBox.sendButton.performClick();
        JSONObject sent = CallSupport.next(omar, "chatMeet", 5000);
        assertEquals("hello there", sent.getString("text"));
        // The peer's reply carries the current room id and type 0, the same type the sent text
        // uses here.
        omar.emit("chatMeet", new JSONObject().put("type", 0).put("text", "hi Alex").put("roomid", call.callRoom.roomId));
        // Two messages: index 0 is the user's own text, index 1 the peer's reply.
        CallSupport.await(() -> call.chatController.messages.size() == 2, 5000);
        assertEquals("hi Alex", call.chatController.messages.get(1).text);
    }

    @Test
    public void giftCostsCoinsAndReachesThePeer() throws Exception {
        inCallWithOmar();
        call.giftButton.performClick();
        // Position 0 is the first gift in the panel; the peer receives it as a chatMeet event of
        // type 1.
        item(call.giftsLayout, 0).performClick();
        JSONObject gift = CallSupport.next(omar, "chatMeet", 5000);
        assertEquals(1, gift.getInt("type"));
        // The server's balance for user 1001 after the gift.
        assertEquals(490, server.coins(1001));
    }

    @Test
    public void refusedGiftShowsRecharge() throws Exception {
        inCallWithOmar();
        // The balance is cleared only after the call has started, so the match itself is not
        // refused.
        server.setCoins(1001, 0);
        call.giftButton.performClick();
        item(call.giftsLayout, 0).performClick();
        CallSupport.await(() -> call.coinsDialog != null && call.coinsDialog.isShowing(), 5000);
        // The refused gift leaves an error message at the head of the call's chat list.
        assertTrue(call.chatController.messages.get(0).isError);
    }

    @Test
    public void emojiReachesThePeer() throws Exception {
        inCallWithOmar();
        call.emojiButton.performClick();
        item(call.emojisLayout, 0).performClick();
        JSONObject emoji = CallSupport.next(omar, "chatMeet", 5000);
        // Emoji travel on the same chatMeet event as text and gifts, told apart by type 2.
        assertEquals(2, emoji.getInt("type"));
    }

    @Test
    public void acceptedFriendRequestAddsTheFriendAndAChat() throws Exception {
        // Here the peer client signs in as tok-maya, though the field is still named omar; the
        // friend row later lands under userId 1004.
        inCallWith("tok-maya");
        CallSupport.await(() -> call.friendshipController.friendRequestButton.getVisibility() == View.VISIBLE, 8000);
        call.friendshipController.friendRequestButton.performClick();
        JSONObject asked = CallSupport.next(omar, "friendship", 5000);
        // The friend request reaches the peer carrying code 502.
        assertEquals(502, asked.getInt("code"));
        // The peer accepts with type 1, naming 1001 as the user and the current room.
        omar.emit("friendship", new JSONObject().put("type", 1).put("peerId", 1001).put("roomid", call.callRoom.roomId));
        // Acceptance writes one friend row and a chat-list row for user 1004.
        CallSupport.await(() -> CallSupport.rows("FRIENDS") == 1, 5000);
        assertEquals(1, CallSupport.rows("CHAT_LIST WHERE userId=1004"));
    }

    @Test
    public void reportSendsTheScreenshot() throws Exception {
        inCallWithOmar();
        call.reportButton.performClick();
        CallSupport.await(() -> call.blurDialog.isShowing(), 5000);
        RadioGroup reasons = call.blurDialog.reasonGroup;
        // The first reason in the group is chosen before Send.
        reasons.getChildAt(0).performClick();
        call.blurDialog.sendButton.performClick();
        // Both the reported user id 1002 and the screenshot flag are checked in the server's
        // recorded reports.
        CallSupport.await(() -> server.reports().contains("\"reportId\":1002"), 5000);
        assertTrue(server.reports().contains("\"screenshot\":true"));
    }

    @Test
    public void exitIconEndsTheCallOnceInHistory() throws Exception {
        inCallWithOmar();
        // The exit icon only becomes visible some time into the call, hence the 8 s wait.
        CallSupport.await(() -> call.exitButton.exitImage.getVisibility() == View.VISIBLE, 8000);
        call.exitButton.exitImage.performClick();
        assertNotNull(CallSupport.next(omar, "leave", 5000));
        assertEquals(meet.meetFragment, meet.currentFragment);
        // Exactly one history row: ending the call must record it once.
        assertEquals(1, CallSupport.rows("HISTORY"));
    }

    @Test
    public void backAsksBeforeEndingTheCall() throws Exception {
        inCallWithOmar();
        // Back does not end the call on its own; it opens the exit dialog first.
        meet.onBackPressed();
        assertTrue(call.exitDialog.isShowing());
        call.exitDialog.okButton.performClick();
        assertNotNull(CallSupport.next(omar, "leave", 5000));
        assertFalse(call.callStarted);
    }

    @Test
    public void reconnectRejoinsAndAGoneRoomEndsTheCall() throws Exception {
        inCallWithOmar();
        // Resetting the server mid-call means the room the app tries to rejoin is expected to be
        // gone.
        server.reset();
        // The first reconnect listener is invoked directly to act as a socket reconnect without
        // dropping the connection.
        SocketManager.getInstance().socket.listeners("reconnect").get(0).call();
        CallSupport.await(() -> !call.callStarted, 5000);
        assertEquals(meet.meetFragment, meet.currentFragment);
    }

    @Test
    public void testMeetEndsWithTheQuestionThenMatchingResumes() throws Exception {
        // Test-meet mode is set before matching so the call is a test meet.
        server.setTestMeet(true);
        inCallWithOmar();
        // Drains any findPeer the peer got during the call, so the later check sees only the one
        // sent after matching resumes.
        CallSupport.next(omar, "findPeer", 1000);
        // The peer leaving triggers the question dialog; answering OK lets matching resume.
        omar.emit("leaveMeet");
        CallSupport.await(() -> call.adDialog.isShowing(), 5000);
        call.adDialog.findViewById(R.id.DidMeetFemaleDialog_okBtn).performClick();
        // The peer queues again, so the app can move back to the queue screen and send findPeer.
        omar.emit("meet", new JSONObject().put("genderOfMeet", 0));
        CallSupport.await(() -> meet.currentFragment == meet.queueFragment, 10000);
        assertNotNull(CallSupport.next(omar, "findPeer", 5000));
    }

    @Test
    public void agentEarnsFromAPaidMatch() throws Exception {
        // The signed-in user here is tok-lina, matched against a peer asking for gender 3.
        startMatching("tok-lina", "tok-omar", 3, true);
        CallSupport.await(() -> call.callStarted, 20000);
        // The agent's earnings show first in the fragment's agentCoins, then in its text view.
        CallSupport.await(() -> call.agentCoins == 20, 10000);
        CallSupport.await(() -> "20".equals(call.agentWinText.getText().toString()), 3000);
    }
}
