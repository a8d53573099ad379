/*
 * Tests of MainActivity's own behavior: tab switching with back-history, the frag and recreate
 * intent extras, the rate dialog threshold, the FCM token hand-off, the daily friends refresh, and
 * the repeating fake call. Tab fragments are found by a tag equal to their index, and
 * MainActivity.tabIndex tracks the shown tab. Timed behavior is driven by Home.later and then
 * awaited against the test server, so each test depends on both the looper clock and the server's
 * replies.
 */
package live.vego.me.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.gms.tasks.Tasks;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.database.ChatDatabase;
import app.discover.ChatListFragment;
import app.discover.DiscoverFragment;
import app.discover.MainFragment;
import app.discover.ProfileFragment;
import app.listener.FcmTokenResultListener;
import app.listener.MainFcmTokenListener;
import live.vego.me.Activites.MainActivity;
import live.vego.me.Activites.MeetActivity;
import live.vego.me.testing.OtherUser;
import live.vego.me.testing.TestServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        Home.close(controller);
    }

    private boolean showing(int tab) {
        // A tab counts as showing only if a fragment tagged with its index exists and is visible;
        // the null check comes first because unopened tabs have no fragment.
        return controller.get().getSupportFragmentManager().findFragmentByTag(String.valueOf(tab)) != null
                && controller.get().getSupportFragmentManager().findFragmentByTag(String.valueOf(tab)).isVisible();
    }

    @Test
    public void tabsSwitchAndBackWalksTheHistory() {
        controller = Home.open(0);
        MainActivity main = controller.get();
        assertTrue(main.currentFragment instanceof MainFragment);
        // Tab views are indexed like the fragment tags, so index 2 is the chat list and index 3
        // the profile.
        main.navigationBar.tabViews.get(2).performClick();
        Home.idle();
        assertTrue(showing(2));
        assertFalse(showing(0));
        assertEquals(2, MainActivity.tabIndex);
        main.navigationBar.tabViews.get(3).performClick();
        Home.idle();
        assertTrue(main.currentFragment instanceof ProfileFragment);
        // Back walks the tab history in reverse: 0 → 2 → 3 goes back to 2, then 0, and a further
        // back from 0 finishes the activity.
        main.onBackPressed();
        Home.idle();
        assertTrue(showing(2));
        assertTrue(main.currentFragment instanceof ChatListFragment);
        main.onBackPressed();
        Home.idle();
        assertTrue(showing(0));
        assertEquals(0, MainActivity.tabIndex);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void fragExtraOpensThatTabAndRecreateRestartsTheScreen() {
        // The frag extra picks the first tab, so frag 1 opens DiscoverFragment.
        controller = Home.open(1);
        assertTrue(controller.get().currentFragment instanceof DiscoverFragment);
        // A new intent with frag 2 switches tabs on the running activity.
        controller.newIntent(new Intent().putExtra("frag", 2));
        Home.idle();
        assertTrue(showing(2));
        // recreate=true finishes this instance and starts a fresh MainActivity in its place.
        controller.newIntent(new Intent().putExtra("recreate", true));
        assertTrue(controller.get().isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rateDialogShowsAfterMoreThanFiveMatches() {
        // matchingCount is stored as a string; 6 is past the threshold of 5, so the dialog shows
        // on open and a show time later than now is saved.
        Home.setPref("matchingCount", "6");
        controller = Home.open(0);
        assertTrue(controller.get().rateDialog.isShowing());
        assertTrue(Long.parseLong(Home.pref("LastShowRateDialog")) > System.currentTimeMillis());
    }

    @Test
    public void rateDialogWaitsForTheSixthMatch() {
        Home.setPref("matchingCount", "5");
        controller = Home.open(0);
        // At exactly 5 matches the dialog is never built, so the field stays null.
        assertNull(controller.get().rateDialog);
    }

    @Test
    public void fcmTokenIsSentToTheServer() {
        controller = Home.open(0);
        // No push service is reachable here, so the app's own token task fails; the listener is handed a token.
        new FcmTokenResultListener(new MainFcmTokenListener(controller.get())).onComplete(Tasks.forResult("fcm-alex-1"));
        // The token stored under fcm matching the one handed in shows the listener processed it.
        TestServer.await(() -> Home.pref("fcm").equals("fcm-alex-1"), 10000);
    }

    @Test
    public void friendsAreRefreshedIntoTheDatabase() {
        controller = Home.open(0);
        // friendsRefresh is written once the refresh finishes, after which user 1002 is a friend
        // in the local database.
        TestServer.await(() -> !Home.pref("friendsRefresh").isEmpty(), 10000);
        assertTrue(ChatDatabase.getInstance(Home.app()).isFriend(1002));
    }

    @Test
    public void friendsAreNotRefreshedWithinADay() {
        // A refresh stamp one hour old is within a day, so no refresh runs and 1002 stays out of
        // the database even after 3 seconds.
        Home.setPref("friendsRefresh", String.valueOf(System.currentTimeMillis() - 3600000L));
        controller = Home.open(0);
        Home.settle(3000);
        assertFalse(ChatDatabase.getInstance(Home.app()).isFriend(1002));
    }

    @Test
    public void fakeCallRingsFromAnOnlineAgent() {
        // Lina (user 1003) is connected as an online agent for the test and disconnected when the
        // block ends.
        try (OtherUser lina = OtherUser.connect("tok-lina", false)) {
            controller = Home.open(0);
            // Advancing the looper 45 seconds triggers the first fake call, which opens
            // MeetActivity as a private fake call from user 1003.
            Home.later(45000);
            TestServer.await(() -> {
                Intent next = shadowOf(controller.get()).peekNextStartedActivity();
                return next != null && next.getComponent().getClassName().equals(MeetActivity.class.getName());
            }, 10000);
            Intent call = shadowOf(controller.get()).getNextStartedActivity();
            assertTrue(call.getBooleanExtra("isPrivateCall", false));
            assertTrue(call.getBooleanExtra("isFakeCall", false));
            assertEquals(1003, call.getIntExtra("userId", 0));
            // Each later interval starts exactly one more call, not one more per earlier run.
            for (int interval = 0; interval < 2; interval++) {
                Home.later(45000);
                TestServer.await(() -> shadowOf(controller.get()).peekNextStartedActivity() != null, 10000);
                assertTrue(shadowOf(controller.get()).getNextStartedActivity().getBooleanExtra("isFakeCall", false));
                // After each interval, waiting 1.5 seconds and finding no second started activity
                // shows only one call was started for that interval.
                Home.settle(1500);
                assertNull(shadowOf(controller.get()).getNextStartedActivity());
            }
        }
    }
}
