/*
 * Checks what the splash screen does with a stored token. A valid session loads
 * SplashActivity.currentUser and opens the main screen on the requested tab, an agent still
 * registering goes to agent sign-up, and no token or a refused one goes to login. A banned user
 * gets the banned screen, whose terms link, contact and close buttons are then tried. Each case
 * runs through SignIn.splash, which saves the token, starts the splash screen and asserts which
 * screen it starts. setUp resets the stub server and currentUser first so one test's user can't
 * leak into the next.
 */
package live.vego.me.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.dialog.AgreementDialog;
import app.util.AppUtils;
import live.vego.me.Activites.AccountBannedActivity;
import live.vego.me.Activites.AgentRegisterActivity;
import live.vego.me.Activites.LoginActivity;
import live.vego.me.Activites.MainActivity;
import live.vego.me.Activites.SplashActivity;
import live.vego.me.R;

/** The splash screen restoring a stored session, the screens it leads to, and the banned screen. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Before
    public void setUp() {
        SignIn.reset();
    }

    @Test
    public void storedSessionOpensTheMainScreenOnItsTab() {
        // The frag value given to the splash screen, 2 here, has to reach the main screen's intent
        // unchanged.
        Intent main = SignIn.splash("tok-alex", 2, MainActivity.class);
        assertEquals(2, main.getIntExtra("frag", -1));
        assertEquals(1001, SplashActivity.currentUser.userId);
        assertEquals("Alex Stone", SplashActivity.currentUser.fullname);
    }

    @Test
    public void userWithoutAPictureIsStillLoaded() throws Exception {
        // reset returns the stub server; its JSON for user 1001 is loaded directly with profileImg
        // removed, without going through the splash screen.
        JSONObject user = new JSONObject(SignIn.reset().userJson(1001));
        user.remove("profileImg");
        SplashActivity.loadUser(RuntimeEnvironment.getApplication(), user);
        assertEquals(1001, SplashActivity.currentUser.userId);
    }

    @Test
    public void agentStillRegisteringGoesToAgentSignUp() {
        // No further checks: SignIn.splash fails the test unless AgentRegisterActivity is the
        // started screen.
        SignIn.splash("tok-nora", 0, AgentRegisterActivity.class);
    }

    @Test
    public void noSessionOpensLogin() {
        // An empty token skips saving, so the splash screen finds no session.
        SignIn.splash("", 0, LoginActivity.class);
    }

    @Test
    public void refusedTokenLogsOut() {
        SignIn.splash("tok-expired", 0, LoginActivity.class);
        assertEquals("", AppUtils.getToken(RuntimeEnvironment.getApplication()));
        // The server refuses tok-expired: the stored token must be cleared and at least one toast
        // shown.
        assertTrue(ShadowToast.shownToastCount() > 0);
    }

    @Test
    public void bannedUserLandsOnTheBannedScreen() {
        Intent banned = SignIn.splash("tok-bob", 0, AccountBannedActivity.class);
        // The banned screen is built from the intent the splash screen started, extras included.
        AccountBannedActivity screen = Robolectric.buildActivity(AccountBannedActivity.class, banned).setup().get();
        Spanned text = (Spanned) screen.messageText.getText();
        assertTrue(text.toString().startsWith(screen.getString(R.string.account_banned_msg)));
        // The terms link opens the agreement to read, without agree/disagree.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(screen.messageText);
        AgreementDialog terms = (AgreementDialog) ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        assertEquals(View.GONE, terms.agreeButton.getVisibility());
        terms.dismiss();
        screen.findViewById(R.id.AccountBanned_contactBtn).performClick();
        // Contact goes through a chooser, so the SENDTO mail intent is read from EXTRA_INTENT.
        Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        screen.findViewById(R.id.AccountBanned_closeBtn).performClick();
        assertTrue(screen.isFinishing());
    }
}
