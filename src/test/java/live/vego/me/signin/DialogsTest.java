/*
 * Checks the dialogs the main screen shows right after a session is restored. These are the
 * agreement, the permission request, the settings prompt after a denial, and the login prompt a
 * device account gets when it edits its profile. main() lets each test set the two conditions that
 * decide the start-up dialogs, granted permissions and an "IsAgreeAlert" preference of "true",
 * then builds MainActivity from the intent the splash screen started. setUp resets the stub server
 * and shared statics, and tearDown takes the activity down so nothing carries into the next test.
 */
package live.vego.me.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.dialog.AgreementDialog;
import app.dialog.LoginRequireDialog;
import app.dialog.PermissionRequestDialog;
import app.dialog.PermissionSettingDialog;
import app.discover.ProfileFragment;
import app.util.AppUtils;
import live.vego.me.Activites.LoginActivity;
import live.vego.me.Activites.MainActivity;
import live.vego.me.App;
import live.vego.me.R;

/** The dialogs the main screen opens right after sign-in, and the login prompt for device accounts. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        SignIn.reset();
    }

    @After
    public void tearDown() {
        // controller stays null if a test never reached main(); otherwise it is paused, stopped
        // and destroyed in lifecycle order.
        if (controller != null) controller.pause().stop().destroy();
    }

    MainActivity main(String token, int frag, boolean granted, boolean agreed) {
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(App.PERMISSIONS);
        if (agreed) AppUtils.savePreference(RuntimeEnvironment.getApplication(), "IsAgreeAlert", "true");
        // SignIn.splash asserts that the splash screen started MainActivity and returns that
        // intent, so the frag tab index reaches the activity as it would on a device.
        controller = Robolectric.buildActivity(MainActivity.class, SignIn.splash(token, frag, MainActivity.class)).setup();
        // Idle so dialogs posted during start-up are already showing when getLatestDialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @Test
    public void agreeingIsRemembered() {
        main("tok-alex", 0, true, false);
        AgreementDialog dialog = (AgreementDialog) ShadowDialog.getLatestDialog();
        dialog.agreeButton.performClick();
        assertFalse(dialog.isShowing());
        assertEquals("true", AppUtils.getPreference(dialog.context, "IsAgreeAlert"));
    }

    @Test
    public void disagreeingClosesTheApp() {
        MainActivity main = main("tok-alex", 0, true, false);
        ((AgreementDialog) ShadowDialog.getLatestDialog()).disagreeButton.performClick();
        assertTrue(main.isFinishing());
        // Disagreeing finishes the main screen without saving the preference, so the agreement is
        // asked again on the next start.
        assertEquals("", AppUtils.getPreference(main, "IsAgreeAlert"));
    }

    @Test
    public void permissionsAreAskedThenSettingsOffered() {
        MainActivity main = main("tok-alex", 0, false, true);
        PermissionRequestDialog ask = (PermissionRequestDialog) ShadowDialog.getLatestDialog();
        ask.allowBtn.performClick();
        // The answer uses request code 100; the result array denies the first permission and
        // grants the other three, since 0 is PERMISSION_GRANTED.
        assertEquals(Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // The user denies for good: only the app's settings page can grant it now.
        main.onRequestPermissionsResult(100, App.PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED, 0, 0, 0});
        PermissionSettingDialog settings = (PermissionSettingDialog) ShadowDialog.getLatestDialog();
        settings.findViewById(R.id.PermissionSettingDialog_settingsBtn).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void deviceAccountIsSentToLoginToEditProfile() {
        // Tab 3 makes fragments.get(3) the ProfileFragment, and tok-omar is the account that
        // device login gives, so it counts as a device account.
        MainActivity main = main("tok-omar", 3, true, true);
        ((ProfileFragment) main.fragments.get(3)).editProfileBtn.performClick();
        LoginRequireDialog prompt = (LoginRequireDialog) ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.loginRequireDialog_loginBtn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
