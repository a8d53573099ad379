/*
 * Checks the own-profile tab for three accounts: a regular user whose buttons open their screens,
 * a device-only user who is shown a login prompt, and an agent who sees earnings and changes the
 * call price. tab() opens the main screen on the profile tab, runs frames and takes the last
 * started activity. As a result, later lastStarted() calls report only what the test's own clicks
 * start.
 */
package live.vego.me.discover;

import static live.vego.me.discover.Session.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.dialog.ChangeCallPriceDialog;
import app.dialog.LoginRequireDialog;
import app.discover.ProfileFragment;
import live.vego.me.Activites.ChargeActivity;
import live.vego.me.Activites.EarningAgentActivity;
import live.vego.me.Activites.EditProfileActivity;
import live.vego.me.Activites.FollowerListActivity;
import live.vego.me.Activites.SettingActivity;
import live.vego.me.testing.TestServer;
import stub.server.StubServer;

/** The own profile tab: what it shows, where its buttons lead, the agent's call price. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTabTest {

    static ProfileFragment tab() {
        ProfileFragment tab = (ProfileFragment) Session.main(3).fragments.get(3);
        Session.frames();
        Session.lastStarted();
        return tab;
    }

    @Test
    public void showsTheUserAndButtonsOpenTheirScreens() throws Exception {
        Session.login("tok-alex");
        ProfileFragment tab = tab();
        assertEquals("Alex Stone", tab.nameTextView.getText().toString());
        assertTrue(tab.idTextView.getText().toString().contains("1001"));
        assertEquals("500", tab.coinsText.getText().toString());
        // Frames run inside each poll so that the loaded image can reach the view.
        TestServer.await(() -> {
            Session.frames();
            return tab.backgroundImgView.getDrawable() != null; // the blurred avatar
        }, 10000);
        tab.getCoinsBtn.performClick();
        // Each click is checked right after it is made, before the next click starts another
        // screen.
        assertEquals(ChargeActivity.class.getName(), Session.lastStarted());
        tab.settingBtn.performClick();
        assertEquals(SettingActivity.class.getName(), Session.lastStarted());
        tab.editProfileBtn.performClick();
        assertEquals(EditProfileActivity.class.getName(), Session.lastStarted());
        tab.friendsBtn.performClick();
        assertEquals(FollowerListActivity.class.getName(), Session.lastStarted());
    }

    @Test
    public void deviceUserGetsLoginPromptInsteadOfEditProfile() throws Exception {
        Session.login("tok-omar");
        ProfileFragment tab = tab();
        // For the device-only account, edit profile shows LoginRequireDialog and starts no screen.
        tab.editProfileBtn.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginRequireDialog);
        assertNull(Session.lastStarted());
    }

    @Test
    public void agentChangesCallPrice() throws Exception {
        StubServer server = Session.login("tok-lina");
        ProfileFragment tab = tab();
        // Only the agent sees the earnings button; the starting price is 60.
        assertTrue(shown(tab.earningsBtn));
        assertEquals("60", tab.callPriceText.getText().toString());
        tab.earningsBtn.performClick();
        assertEquals(EarningAgentActivity.class.getName(), Session.lastStarted());
        tab.callPriceBtn.performClick();
        ChangeCallPriceDialog dialog = (ChangeCallPriceDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // Picking row 2 of the price options must make both the tab and the server read 80
        // afterwards.
        Session.row(dialog.recyclerView, 2).findViewById(live.vego.me.R.id.changeCallPriceItem_layout).performClick();
        dialog.changeBtn.performClick();
        TestServer.await(() -> tab.callPriceText.getText().toString().equals("80"), 10000);
        // The server record is checked too, so a change shown only on screen fails.
        assertTrue(server.userJson(1003).contains("\"callPrice\":80"));
    }
}
