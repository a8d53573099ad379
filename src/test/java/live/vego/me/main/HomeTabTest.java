/*
 * Tests of the home tab (MainFragment) in MainActivity, each opened through Home.open and closed
 * in tearDown. They check the camera preview and its capture thread, the start and history
 * buttons, and the meet-gender dialog with its saved preference. They also cover the daily coin
 * grant, which runs 5 seconds after opening unless a saved time lies in the future. Server-side
 * effects are read back from TestServer, for example a coin balance of 500 before a grant and 520
 * after.
 */
package live.vego.me.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import app.dialog.DailyCoinsDialog;
import app.discover.MainFragment;
import live.vego.me.Activites.MainActivity;
import live.vego.me.Activites.MeetActivity;
import live.vego.me.Activites.VideoLogActivity;
import live.vego.me.App;
import live.vego.me.R;
import live.vego.me.testing.TestServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        Home.close(controller);
    }

    private MainFragment home() {
        // Index 0 of the activity's fragment list holds the home tab; the cast fails the test if
        // it does not.
        return (MainFragment) controller.get().fragments.get(0);
    }

    private DailyCoinsDialog dailyCoinsDialog() {
        // Walks every dialog shown so far and returns the first DailyCoinsDialog still on screen,
        // or null when there is none, so it serves both for waiting and for checking absence.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof DailyCoinsDialog && dialog.isShowing()) return (DailyCoinsDialog) dialog;
        }
        return null;
    }

    @Test
    public void cameraPreviewShowsFramesAndStopsOnPause() {
        controller = Home.open(0);
        AtomicReference<Bitmap> frame = new AtomicReference<>();
        home().previewRenderer.addFrameListener(frame::set, 1f);
        // Frames arrive from the capture thread, so the test waits up to 5 seconds for the first
        // one.
        TestServer.await(() -> frame.get() != null, 5000);
        assertEquals(640, frame.get().getWidth());
        assertEquals(480, frame.get().getHeight());
        controller.pause();
        assertFalse(home().capturing);
        // Resumed again so tearDown's pause, stop and destroy run from the resumed state.
        controller.resume();
    }

    private static long captureThreads() {
        // Counts live JVM threads named CaptureThread by scanning all thread stack traces.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("CaptureThread")).count();
    }

    @Test
    public void closingTheMainScreenEndsTheCaptureThread() {
        // Taken before opening so the checks are relative to threads already running.
        long before = captureThreads();
        controller = Home.open(0);
        assertEquals(before + 1, captureThreads());
        Home.close(controller);
        // Cleared so tearDown does not close the same controller a second time.
        controller = null;
        // The thread ends asynchronously after destroy, so the count is polled for up to 5
        // seconds.
        TestServer.await(() -> captureThreads() == before, 5000);
    }

    @Test
    public void startAsksForPermissionsThenOpensTheMeetScreen() {
        controller = Home.open(0);
        home().startButton.performClick();
        // Without permissions the first click only asks for them: CAMERA comes first in the
        // request, the one started activity is the system permission request, and nothing else
        // follows.
        assertEquals(Manifest.permission.CAMERA, shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(controller.get()).getNextStartedActivity().getAction());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        // Once every permission in App.PERMISSIONS is granted, the same click goes straight to
        // MeetActivity.
        shadowOf(Home.app()).grantPermissions(App.PERMISSIONS);
        home().startButton.performClick();
        assertEquals(MeetActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void historyOpensTheCallLog() {
        controller = Home.open(0);
        home().historyButton.performClick();
        assertEquals(VideoLogActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void meetGenderPickIsSavedAndShown() {
        controller = Home.open(0);
        // First run: nothing saved, the home tab shows "both".
        TextView title = home().rootView.findViewById(R.id.GenderForMeetTopItm_Text);
        assertEquals(Home.app().getString(R.string.BOTH_MEET), title.getText().toString());
        home().meetGenderButton.performClick();
        assertTrue(home().genderDialog.isShowing());
        // Runs posted main-thread work so the price texts are filled in before they are read.
        Home.idle();
        // The prices come from the server's settings: 20 per match, 35 per minute for female VIP.
        assertEquals("20 coins per match", home().genderDialog.femalePriceText.getText().toString());
        assertEquals("35 coins/min", home().genderDialog.femaleVipPriceText.getText().toString());
        home().genderDialog.findViewById(R.id.SelectGenderDialog_femaleOption).performClick();
        // Picking the female option saves "2" under genderForMeet, updates the title and dismisses
        // the dialog.
        assertEquals("2", Home.pref("genderForMeet"));
        assertEquals(Home.app().getString(R.string.FEMALE_MEET), title.getText().toString());
        assertFalse(home().genderDialog.isShowing());
    }

    @Test
    public void dailyCoinsAreGrantedAfterFiveSeconds() {
        controller = Home.open(0);
        // Moves the looper clock 5 seconds so the delayed daily-coin check runs, then waits for
        // the server's reply to show the dialog.
        Home.later(5000);
        TestServer.await(() -> dailyCoinsDialog() != null, 10000);
        assertEquals("20", dailyCoinsDialog().coinsText.getText().toString());
        // Alex starts at 500 coins here, so the 20 granted give 520.
        assertEquals(520, TestServer.start().coins(1001));
        // The next allowed grant time is saved, and it lies after the current time.
        assertTrue(Long.parseLong(Home.pref("dailyCoins")) > System.currentTimeMillis());
    }

    @Test
    public void dailyCoinsWaitForTheSavedTime() {
        // A grant time one hour (3,600,000 ms) ahead means the 5-second check must not grant
        // anything.
        Home.setPref("dailyCoins", String.valueOf(System.currentTimeMillis() + 3600000L));
        controller = Home.open(0);
        Home.later(5000);
        // Gives any server reply 2 seconds to arrive before checking that no dialog appeared and
        // the balance stayed at 500.
        Home.settle(2000);
        assertNull(dailyCoinsDialog());
        assertEquals(500, TestServer.start().coins(1001));
    }
}
