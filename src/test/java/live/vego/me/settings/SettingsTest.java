/*
 * Drives the settings screen under Robolectric after Sett.login has restored a session through the
 * splash screen. It checks that the three switches save the string "false" and that a new instance
 * reads them back, and that each entry starts its screen or outside intent. It also checks that
 * the blacklist count follows both stored data and the list screen's result, that agents lose the
 * join-agency entry, and that logging out clears the token. Sett.login empties the
 * started-activity record before returning, so each Sett.next here returns an intent from this
 * test's own clicks, in click order.
 */
package live.vego.me.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.util.AppUtils;
import live.vego.me.Activites.AboutAppActivity;
import live.vego.me.Activites.BlackListActivity;
import live.vego.me.Activites.JoinAgencyActivity;
import live.vego.me.Activites.LoginActivity;
import live.vego.me.Activites.SettingActivity;
import live.vego.me.Activites.WebViewActivity;
import live.vego.me.utils.volley.Api;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Builds a new activity through the full setup lifecycle on each call, so a second call reads
     * the stored preferences afresh instead of keeping an earlier instance's state.
     */
    private static SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void switchesAreSavedAndSurviveARestart() {
        Sett.login("tok-alex");
        SettingActivity a = open();
        // unset means on, and showing the stored state saves nothing
        assertTrue(a.translateSwitch.isChecked() && a.blurSwitch.isChecked() && a.notificationSwitch.isChecked());
        assertEquals("", AppUtils.getPreference(a, "translate"));
        // Translate and notification are toggled through their surrounding layouts and blur
        // through the switch itself, so both click paths are covered; each flip away from the
        // default writes "false".
        a.translateSwitchLayout.performClick();
        a.blurSwitch.performClick();
        a.notificationSwitchLayout.performClick();
        assertEquals("false", AppUtils.getPreference(a, "translate"));
        assertEquals("false", AppUtils.getPreference(a, "blur"));
        assertEquals("false", AppUtils.getPreference(a, "chatNotify"));

        // A second instance must show all three switches off, which proves the screen reads the
        // saved values; clicking blur's layout then turns it back on, which isBlurEnabled has to
        // report.
        SettingActivity again = open();
        assertFalse(again.translateSwitch.isChecked() || again.blurSwitch.isChecked() || again.notificationSwitch.isChecked());
        again.blurSwitchLayout.performClick();
        assertTrue(AppUtils.isBlurEnabled(again));
    }

    @Test
    public void entriesOpenTheirScreens() {
        Sett.login("tok-alex");
        SettingActivity a = open();
        // Each click is followed by one Sett.next, so intents pair with entries one to one; a
        // leftover intent would shift every later check.
        a.blackListBtn.performClick();
        assertEquals(BlackListActivity.class.getName(), Sett.target(Sett.next()));
        a.privacyBtn.performClick();
        Intent web = Sett.next();
        assertEquals(WebViewActivity.class.getName(), Sett.target(web));
        assertEquals(Api.privacyPolicyUrl, web.getStringExtra("url"));
        a.joinAgency.performClick();
        assertEquals(JoinAgencyActivity.class.getName(), Sett.target(Sett.next()));
        a.aboutBtn.performClick();
        assertEquals(AboutAppActivity.class.getName(), Sett.target(Sett.next()));
        a.contactBtn.performClick();
        // The contact entry starts a chooser, so the mail intent sits in its EXTRA_INTENT, and its
        // body must carry the user id of the tok-alex account, 1001.
        Intent mail = Sett.next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:support@service.example", mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("User id : 1001"));
        a.rateBtn.performClick();
        assertEquals("market://details?id=live.vego.me", Sett.next().getDataString());
    }

    @Test
    public void blackListCountComesFromTheDatabaseAndTheListsResult() {
        Sett.login("tok-omar");
        SettingActivity a = open();
        // The account behind tok-omar starts with one blocked user; a RESULT_OK from the list
        // screen carrying count 0 must replace the shown "1".
        assertEquals("1", a.blackListText.getText().toString());
        a.blackListBtn.performClick();
        shadowOf(a).receiveResult(Sett.next(), Activity.RESULT_OK, new Intent().putExtra("count", 0));
        assertEquals("0", a.blackListText.getText().toString());
    }

    @Test
    public void agentsDoNotSeeJoinAgency() {
        Sett.login("tok-lina");
        // The entry is removed from the layout (GONE), not just hidden.
        assertEquals(View.GONE, open().joinAgency.getVisibility());
    }

    @Test
    public void logOutClearsTheSessionAndOpensLogin() {
        Sett.login("tok-alex");
        SettingActivity a = open();
        a.logoutBtn.performClick();
        // After logout no token is stored, the login screen is started and the settings screen
        // finishes, so back cannot return to it.
        assertEquals("", AppUtils.getToken(a));
        assertEquals(LoginActivity.class.getName(), Sett.target(Sett.next()));
        assertTrue(a.isFinishing());
    }

    @Test
    public void aboutShowsTheVersionAndSharesTheApp() {
        Sett.login("tok-alex");
        open().aboutBtn.performClick();
        // The about screen is built from the intent the settings entry started, so it gets the
        // extras it would get on a device.
        AboutAppActivity a = Robolectric.buildActivity(AboutAppActivity.class, Sett.next()).setup().get();
        assertTrue(((android.widget.TextView) a.findViewById(live.vego.me.R.id.AboutApp_versionText)).getText().toString().contains("(55)"));
        a.findViewById(live.vego.me.R.id.AboutApp_shareBtn).performClick();
        // Sharing also goes through a chooser, so the SEND intent is read from EXTRA_INTENT.
        Intent share = Sett.next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=live.vego.me"));
        a.findViewById(live.vego.me.R.id.AboutApp_privacyBtn).performClick();
        assertEquals(Api.privacyPolicyUrl, Sett.next().getStringExtra("url"));
    }
}
