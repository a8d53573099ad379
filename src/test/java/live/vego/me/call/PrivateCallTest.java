/*
 * Drives private calls end to end under Robolectric: the app signs in through CallSupport against
 * a stub server, and a second socket client, lina, plays the other user, emitting events and being
 * polled for what the app sends. callLina prepares an outgoing call from a profile screen;
 * linaCalls and calledBy bring in an incoming call and check the ringing screen before each test
 * acts. open stores the activity and its ringing fragment in fields the helpers and assertions
 * share.
 */
package live.vego.me.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.call.ui.PrivateCallFragment;
import app.net.SocketManager;
import app.net.misc.FakeCallManager;
import live.vego.me.Activites.MeetActivity;
import live.vego.me.Activites.PrivateCall;
import live.vego.me.Activites.ProfileViewActivity;
import live.vego.me.Activites.SplashActivity;
import live.vego.me.R;
import live.vego.me.testing.OtherUser;
import live.vego.me.testing.TestServer;
import stub.server.StubServer;

/** Private calls between the signed-in user (1001) and a second socket client. */
@RunWith(RobolectricTestRunner.class)
public class PrivateCallTest {
    StubServer server;
    OtherUser lina;
    ActivityController<MeetActivity> screen;
    MeetActivity meet;
    PrivateCallFragment ringing;

    @Before
    public void setUp() {
        server = TestServer.start();
        // Tests change server data through addFriend and setCoins, so the stub server is reset
        // before each one.
        server.reset();
        // Sends Robolectric's log output to standard out, so the app's logs appear with the test
        // output.
        org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    @After
    public void tearDown() {
        // Some tests never connect a second client, hence the null check; the app's own socket is
        // disconnected in every case.
        if (lina != null) lina.close();
        SocketManager.getInstance().disconnect();
    }

    MeetActivity open(Intent intent) {
        // setup runs the activity through create, start and resume; privateFragment is kept as
        // ringing because tests still read it after the call fragment has taken over.
        screen = Robolectric.buildActivity(MeetActivity.class, intent).setup();
        meet = screen.get();
        ringing = meet.privateFragment;
        return meet;
    }

    /** Alex presses the video-call button on Lina's profile. */
    void callLina(boolean linaAnswersSignals) {
        CallSupport.signIn("tok-alex");
        lina = OtherUser.connect("tok-lina", false);
        // With false the other client never sends its own offer; it only answers the app's ready
        // and offer messages.
        if (linaAnswersSignals) CallSupport.answerSignals(lina, false);
        Intent profile = new Intent(RuntimeEnvironment.getApplication(), ProfileViewActivity.class)
                .putExtra("userId", 1003).putExtra("fullname", "Lina Park");
        ProfileViewActivity view = Robolectric.buildActivity(ProfileViewActivity.class, profile).setup().get();
        // Clicking the profile's call button starts MeetActivity; that intent is taken from the
        // profile screen and opened here.
        view.startVideoCallBtn.performClick();
        open(shadowOf(view).getNextStartedActivity());
    }

    /** Lina calls Alex (her friend); his socket gets handleCall and the app opens the ringing screen. */
    void linaCalls(int alexCoins) throws Exception {
        server.addFriend(1003, 1001);
        server.setCoins(1001, alexCoins);
        calledBy("tok-lina");
    }

    /** A friend (lina or another seeded user) calls Alex; the ringing screen opens. */
    void calledBy(String token) throws Exception {
        CallSupport.signIn("tok-alex");
        SocketManager.getInstance().connect(RuntimeEnvironment.getApplication(), null);
        // The incoming call can only reach the app once its socket is connected and the server
        // lists 1001 as online.
        CallSupport.await(() -> SocketManager.getInstance().socket.connected() && server.isOnline(1001), 10000);
        lina = OtherUser.connect(token, false);
        lina.emit("doPrivateCall", new JSONObject().put("userId", 1001));
        // peek leaves the started intent in place so getNextStartedActivity can take it on the
        // next line.
        CallSupport.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000);
        open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(View.VISIBLE, ringing.responseButtonLayout.getVisibility());
        // A ringing callee must report state code 3 to the caller's client.
        assertEquals(3, code(CallSupport.next(lina, "privateCallState", 5000)));
    }

    static int code(JSONObject state) {
        // -1 for a missing event makes assertEquals fail with a value instead of a
        // NullPointerException.
        return state == null ? -1 : state.optInt("code");
    }

    @Test
    public void callerRingsThenTheAcceptedCallStarts() throws Exception {
        callLina(true);
        JSONObject incoming = CallSupport.next(lina, "handleCall", 10000);
        assertEquals(1001, incoming.getInt("userId"));
        CallSupport.await(() -> ringing.statusText.getText().toString().startsWith(meet.getString(R.string.waitingResponse)), 5000);
        // The other user accepts with the room id from the handleCall payload.
        lina.emit("doPrivateResponse", new JSONObject().put("roomid", incoming.getString("roomid")));
        CallSupport.await(() -> meet.callFragment.callStarted, 10000);
        assertEquals(1003, meet.callFragment.callRoom.userId);
        assertEquals(meet.callFragment, meet.currentFragment);
        // The ringing page is gone, and its waiting dots stop with it.
        CallSupport.await(() -> !ringing.isAdded(), 5000);
        // Samples the status text, waits 1200 ms more and expects no change: the dots no longer
        // move once the ringing page is detached.
        CallSupport.idle(600);
        String dots = ringing.statusText.getText().toString();
        CallSupport.idle(1200);
        assertEquals(dots, ringing.statusText.getText().toString());
    }

    @Test
    public void unansweredCallLeavesAfter30Seconds() throws Exception {
        callLina(false);
        assertNotNull(CallSupport.next(lina, "handleCall", 10000));
        CallSupport.await(() -> ringing.statusText.getText().toString().startsWith(meet.getString(R.string.waitingResponse)), 5000);
        // Jumps the main looper 31 s at once, so every delayed task due in that span, including
        // the no-answer timeout, runs.
        ShadowLooper.idleMainLooper(31, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(4, code(CallSupport.next(lina, "privateCallState", 5000)));
        assertTrue(meet.isFinishing());
        assertEquals(meet.getString(R.string.noResponse), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void callingABannedUserSaysSoAndCloses() {
        CallSupport.signIn("tok-alex");
        open(new Intent(RuntimeEnvironment.getApplication(), MeetActivity.class).putExtra("isPrivateCall", true)
                .putExtra("isCaller", true).putExtra("userId", 1006).putExtra("fullname", "Bob Banned"));
        CallSupport.await(meet::isFinishing, 10000);
        assertEquals(meet.getString(R.string.user_has_app_banned), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void calleeAnswersAndTheCallStarts() throws Exception {
        linaCalls(500);
        // Here the other client acts as offerer: on the app's first ready it sends one offer.
        CallSupport.answerSignals(lina, true);
        ringing.responseButton.performClick();
        // Answering must report state code 8 to the caller before the call starts.
        assertEquals(8, code(CallSupport.next(lina, "privateCallState", 5000)));
        CallSupport.await(() -> meet.callFragment.callStarted, 10000);
        assertEquals(1003, meet.callFragment.callRoom.userId);
    }

    @Test
    public void giftInAFreeCallBetweenFriendsLeavesTheCallRunning() throws Exception {
        Throwable[] thrown = {null};
        // Collects uncaught exceptions from any thread during the call; the old handler comes back
        // in finally so later tests keep normal crash reporting.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown[0] = e);
        try {
            calledBy("tok-omar"); // Omar (1002) is a user and Alex's friend: the call has no price
            CallSupport.answerSignals(lina, true);
            ringing.responseButton.performClick();
            CallSupport.await(() -> meet.callFragment.callStarted, 10000);
            assertEquals(0, meet.callFragment.callRoom.coins);
            meet.callFragment.giftButton.performClick();
            RandomMatchTest.item(meet.callFragment.giftsLayout, 0).performClick();
            // Type 1 in the chatMeet payload is the gift row type of MeetChatItem.
            assertEquals(1, CallSupport.next(lina, "chatMeet", 5000).getInt("type"));
            CallSupport.await(() -> SplashActivity.currentUser.charge == 490, 5000);
            // An extra second lets any late failure surface before the handler is restored.
            CallSupport.idle(1000);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertNull(thrown[0]);
        assertTrue(meet.callFragment.callStarted);
        assertFalse(meet.isFinishing());
    }

    @Test
    public void incomingCallWithoutARoomClosesTheScreen() throws Exception {
        CallSupport.signIn("tok-alex");
        open(new Intent(RuntimeEnvironment.getApplication(), MeetActivity.class).putExtra("isPrivateCall", true).putExtra("isCaller", false)
                .putExtra("user", new JSONObject().put("userId", 1003).put("fullname", "Lina Park").put("country", "KR").toString()));
        // No wait is needed: the screen is already finishing when setup returns.
        assertTrue(meet.isFinishing());
    }

    @Test
    public void callerHangingUpStopsTheVibration() throws Exception {
        linaCalls(500);
        Vibrator vibrator = ringing.vibrator;
        assertTrue(shadowOf(vibrator).isVibrating());
        lina.emit("leaveMeet");
        CallSupport.await(meet::isFinishing, 5000);
        // Drives the activity through pause, stop and destroy so the ringing page's teardown runs
        // before the vibrator is checked.
        screen.pause().stop().destroy();
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void calleeShortOfCoinsForThePriceIsAskedToRecharge() throws Exception {
        linaCalls(10);
        ringing.responseButton.performClick();
        assertTrue(ringing.rechargeDialog.isShowing());
        // Null after one second means no call state reached the caller while the recharge dialog
        // is up.
        assertNull(CallSupport.next(lina, "privateCallState", 1000));
    }

    @Test
    public void calleeRejects() throws Exception {
        linaCalls(500);
        ringing.rootView.findViewById(R.id.ConnPrivate_endCallBtn).performClick();
        assertEquals(5, code(CallSupport.next(lina, "privateCallState", 5000)));
        assertTrue(meet.isFinishing());
    }

    @Test
    public void answeredFakeCallPlacesOneRealCall() throws Exception {
        CallSupport.signIn("tok-alex");
        lina = OtherUser.connect("tok-lina", false);
        // Clears the singleton so getInstance builds a fresh manager for this test.
        FakeCallManager.instance = null;
        FakeCallManager manager = FakeCallManager.getInstance();
        manager.context = Robolectric.buildActivity(PrivateCall.class).setup().get();
        // Runs the fake-call task directly instead of waiting for its schedule.
        manager.fakeCallRunnable.run();
        CallSupport.await(() -> shadowOf((Activity) manager.context).peekNextStartedActivity() != null, 10000);
        open(shadowOf((Activity) manager.context).getNextStartedActivity());
        long callTime = SplashActivity.currentUser.callTime;
        ringing.responseButton.performClick();
        assertNotNull(CallSupport.next(lina, "handleCall", 10000));
        // Answering the fake call adds 60000 to the user's callTime, and the 3 s check after it
        // shows only one handleCall was sent.
        assertEquals(callTime + 60000, SplashActivity.currentUser.callTime);
        assertNull(CallSupport.next(lina, "handleCall", 3000));
    }

    @Test
    public void privateCallScreenClosesOnBack() {
        PrivateCall screen = Robolectric.buildActivity(PrivateCall.class).setup().get();
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
