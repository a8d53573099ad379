/*
 * Exercises joining an agency under Robolectric. A regular user reaches the screen through the
 * profile tab and Settings and looks up an agency by code. The user then fills name and phone
 * through an input dialog whose OK button the form's rules enable or disable, accepts the
 * agreement and submits. Reopening the screen afterwards shows a toast and closes it. The helpers
 * openFromSettings and type keep the click path and the dialog handling in one place, and two
 * further tests cover an existing agency member and a result that arrives after the screen was
 * rebuilt.
 */
package live.vego.me.coins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.dialog.AgreeJoinAgencyDialog;
import app.dialog.EditTextDialog;
import app.discover.ProfileFragment;
import live.vego.me.Activites.JoinAgencyActivity;
import live.vego.me.Activites.SettingActivity;
import live.vego.me.R;
import live.vego.me.testing.TestServer;

/** Joining an agency from Settings: checkAgency, the agency code, the form's rules, the agreement, joinAgency. */
@RunWith(RobolectricTestRunner.class)
public class JoinAgencyTest {

    /**
     * Follows the path a user takes: profile tab, its settings button, then the join entry in
     * Settings.
     */
    private static JoinAgencyActivity openFromSettings() {
        ProfileFragment profile = (ProfileFragment) Coins.profileTab().fragments.get(3);
        SettingActivity settings = Coins.open(profile.settingBtn, SettingActivity.class);
        return Coins.open(settings.joinAgency, JoinAgencyActivity.class);
    }

    /** Types into the EditTextDialog a click opened; false when its OK button stays disabled. */
    private static boolean type(View opener, String text) {
        opener.performClick();
        // Expects the click to have opened the dialog at once; the cast fails if some other dialog
        // is the latest.
        EditTextDialog dialog = (EditTextDialog) ShadowDialog.getLatestDialog();
        dialog.editText.setText(text);
        // Returning without clicking OK leaves the field as it was, which the caller checks after
        // a rejected value.
        if (!dialog.okButton.isEnabled()) return false;
        dialog.okButton.performClick();
        return true;
    }

    @Test
    public void aUserJoinsAgencyAndIsThenToldTheRequestIsWaiting() {
        Coins.login("tok-alex");
        JoinAgencyActivity a = openFromSettings();
        // nameText being set is taken as the sign that the screen's initial check has finished.
        TestServer.await(() -> a.nameText != null, 15000);
        a.binding.agentCodeEdittext.setText("AG100");
        a.binding.getAgentBtn.performClick();
        // The agency section becomes visible once the reply to the code lookup arrives.
        TestServer.await(() -> a.binding.agencyLayout.getVisibility() == View.VISIBLE, 15000);
        assertEquals("Sunrise Agency", a.agencyNameText.getText().toString());

        // A one-word name ("Alex") and a phone without a leading + ("5550101") keep OK disabled,
        // while "Alex Stone" and "+15550101" are accepted.
        assertFalse(type(a.nameText, "Alex"));
        // A rejected entry must not reach the field, so it stays empty.
        assertEquals("", a.nameText.getText().toString());
        assertTrue(type(a.nameText, "Alex Stone"));
        assertFalse(type(a.phoneText, "5550101"));
        assertTrue(type(a.phoneText, "+15550101"));

        // The first join click only opens the agreement dialog. The second click, made after
        // agreed is set, submits the request.
        a.binding.joinBtn.performClick();
        AgreeJoinAgencyDialog agree = (AgreeJoinAgencyDialog) ShadowDialog.getLatestDialog();
        agree.agreeButton.performClick();
        assertTrue(a.agreed);
        a.binding.joinBtn.performClick();
        TestServer.await(() -> a.binding.successLayout.getVisibility() == View.VISIBLE, 15000);
        // On success the input form is hidden.
        assertEquals(View.GONE, a.binding.inputLayout.getVisibility());

        // With the request now pending, reopening the screen shows the waiting toast and finishes.
        JoinAgencyActivity again = openFromSettings();
        Coins.awaitToast(again.getString(R.string.your_agent_waiting));
        assertTrue(again.isFinishing());
    }

    @Test
    public void anAgencyMemberIsToldAndTheScreenCloses() {
        Coins.login("tok-lina");
        // Agents have no Settings entry for it; the screen is built as Settings starts it.
        JoinAgencyActivity a = Robolectric.buildActivity(JoinAgencyActivity.class).setup().get();
        Coins.awaitToast(a.getString(R.string.you_are_anchors_in));
        assertTrue(a.isFinishing());
    }

    @Test
    public void cameraResultAfterTheScreenWasRebuiltIsIgnored() {
        Coins.login("tok-alex");
        JoinAgencyActivity a = openFromSettings();
        TestServer.await(() -> a.nameText != null, 15000);
        // rebuilt while the camera app was open: no stored Uri for the shot
        a.onActivityResult(151, android.app.Activity.RESULT_OK, null);
        // The null intent data, with no stored Uri, must neither crash nor close the screen, and
        // no bitmap may be set.
        assertFalse(a.isFinishing());
        assertEquals(null, a.idCardBitmap);
    }
}
