/*
 * Opens the login screen with a chosen ANDROID_ID and drives each way in: device login, user id
 * and password through the login dialog, and Google or Facebook results handed back as their
 * sign-in activities would. Successful paths wait in SignIn.started for MainActivity, then check
 * the stored token or SplashActivity.currentUser. Refusals wait with TestServer.await for the
 * screen's reaction and check that no token was saved. For the two providers the
 * started-for-result intent is taken off the records with SignIn.forResult, and a result is fed
 * back through receiveResult so the activity's own result handling runs.
 */
package live.vego.me.signin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.internal.FacebookInitProvider;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Date;

import app.util.AppUtils;
import live.vego.me.Activites.LoginActivity;
import live.vego.me.Activites.MainActivity;
import live.vego.me.Activites.SplashActivity;
import live.vego.me.Activites.VisitorLogin;
import live.vego.me.R;
import live.vego.me.testing.TestServer;

/** The login screen's ways in, each from its button to the main screen, and their refusals. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        SignIn.reset();
    }

    static LoginActivity open(String androidId) {
        // Device login sends this id: device-omar has an account, device-bob is banned and
        // device-new is unknown, as the tests below rely on.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    static LoginActivity passwordLogin(String userId, String password) {
        LoginActivity activity = open("device-x");
        // The button opens a dialog; each field is looked up on the latest dialog, so no other
        // dialog may appear between the click and the typing.
        activity.findViewById(R.id.Login_userPassBtn).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.LoginDialog_editTextUserId)).setText(userId);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.LoginDialog_editTextPassword)).setText(password);
        ShadowDialog.getLatestDialog().findViewById(R.id.LoginDialog_loginBtn).performClick();
        return activity;
    }

    @Test
    public void deviceLoginOpensMain() {
        LoginActivity activity = open("device-omar");
        activity.findViewById(R.id.Login_visitor).performClick();
        // The token and currentUser are read only after MainActivity has started, because the
        // answer arrives asynchronously and SignIn.started waits up to 20 seconds for it.
        SignIn.started(activity, MainActivity.class);
        assertEquals("tok-omar", AppUtils.getToken(activity));
        assertEquals(1002, SplashActivity.currentUser.userId);
    }

    @Test
    public void bannedDeviceHidesDeviceLogin() {
        LoginActivity activity = open("device-bob");
        activity.findViewById(R.id.Login_visitor).performClick();
        // Waits up to 20 seconds for the device button to disappear, then expects the
        // try-another-way toast and no stored token.
        TestServer.await(() -> activity.visitorButton.getVisibility() == View.GONE, 20000);
        assertEquals(activity.getString(R.string.try_login_another_way), ShadowToast.getTextOfLatestToast());
        assertEquals("", AppUtils.getToken(activity));
    }

    @Test
    public void unknownDeviceOpensVisitorSignUp() {
        LoginActivity activity = open("device-new");
        activity.findViewById(R.id.Login_visitor).performClick();
        assertEquals("device-new", SignIn.started(activity, VisitorLogin.class).getStringExtra("uuid"));
    }

    @Test
    public void passwordLoginOpensMain() {
        LoginActivity activity = passwordLogin("1001", "alex-pass");
        SignIn.started(activity, MainActivity.class);
        assertEquals("tok-alex", AppUtils.getToken(activity));
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        LoginActivity activity = passwordLogin("1001", "nope-pass");
        // The toast carries the server's own message, so the wait compares its exact wording.
        TestServer.await(() -> "Wrong user id or password".equals(ShadowToast.getTextOfLatestToast()), 20000);
        assertEquals("", AppUtils.getToken(activity));
    }

    @Test
    public void googleResultRegistersAndOpensMain() throws Exception {
        LoginActivity activity = open("device-x");
        activity.findViewById(R.id.Login_google).performClick();
        // Google sign-in has to be started for result with request code 100.
        ShadowActivity.IntentForResult signIn = SignIn.forResult(activity, 100);
        // What SignInHubActivity hands back: the account with its id token, and the status.
        String claims = Base64.encodeToString("{\"sub\":\"g-77\",\"name\":\"Gina Google\"}".getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        GoogleSignInAccount account = GoogleSignInAccount.zab("{\"id\":\"g-77\",\"tokenId\":\"eyJhbGciOiJub25lIn0." + claims
                + ".c2ln\",\"expirationTime\":\"4102444800\",\"obfuscatedIdentifier\":\"g-77\",\"grantedScopes\":[\"email\"]}");
        // The result intent carries the account and a success status under the keys the sign-in
        // hub uses.
        Intent result = new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, result);
        SignIn.started(activity, MainActivity.class);
        assertEquals("Gina Google", SplashActivity.currentUser.fullname);
    }

    @Test
    public void facebookResultRegistersAndOpensMain() throws Exception {
        // On a device the SDK's FacebookInitProvider (declared in the manifest) starts it.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "live.vego.me.FacebookInitProvider");
        LoginActivity activity = open("device-x");
        activity.findViewById(R.id.Login_facebook).performClick();
        // The Facebook login screen has to be started for result with request code 64206.
        ShadowActivity.IntentForResult started = SignIn.forResult(activity, 64206);
        // What FacebookActivity hands back: a token result for the request it was given.
        Object request = started.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        AccessToken token = new AccessToken("fb-token-55", "fb-app", "fb-user-55", Collections.singleton("email"), null, null,
                AccessTokenSource.FACEBOOK_APPLICATION_WEB, new Date(4102444800000L), new Date(), new Date());
        // createTokenResult is looked up with getDeclaredMethod and called with access checks
        // lifted; the Result it builds is Parcelable, so it fits in the result intent.
        Class<?> resultClass = Class.forName("com.facebook.login.LoginClient$Result");
        Method create = resultClass.getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        create.setAccessible(true);
        Intent result = new Intent().putExtra("com.facebook.LoginFragment:Result", (android.os.Parcelable) create.invoke(null, request, token));
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result);
        SignIn.started(activity, MainActivity.class);
        // registerType 2: the server made a Facebook account for this token.
        assertEquals(2, SplashActivity.currentUser.registerType);
    }
}
