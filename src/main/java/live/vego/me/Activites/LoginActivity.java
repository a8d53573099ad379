/*
 * Runs the sign-in screen, which offers a visitor login tied to the device's ANDROID_ID, Google
 * sign-in, Facebook login and a username and password dialog. Google and Facebook results come
 * back through onActivityResult and, like the visitor button, end in sendLoginRequest, which posts
 * device details, a numeric login type and a token to the register endpoint. The password dialog
 * posts to the login endpoint instead. A successful reply reaches handleLoginResponse, which
 * stores the id and auth token, loads the user and settings through SplashActivity and opens the
 * next screen.
 */
package live.vego.me.Activites;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.util.AppUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import app.listener.BaseLocalizedActivity;
import app.listener.LoginButtonClickListener;
import app.listener.LoginResponseListener;
import app.listener.LoginResultListener;
import app.listener.LoginVolleyErrorListener;
import app.dialog.LoadingDialog;
import app.dialog.LoginDialog;
import app.model.MeetType;
import app.net.request.ApiJsonRequest;
import app.net.request.RequestQueueProvider;

import es.dmoral.toasty.Toasty;

import java.util.Arrays;
import java.util.Collection;
import java.util.Locale;

import live.vego.me.App;
import live.vego.me.R;
import live.vego.me.utils.volley.Api;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;
import android.accounts.Account;
import android.content.ActivityNotFoundException;
import android.content.SharedPreferences;
import android.text.TextUtils;
import com.facebook.FacebookActivity;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.dynamite.DynamiteModule;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class LoginActivity extends BaseLocalizedActivity {

    /**
     * Static entry point for listener classes such as the Facebook profile listener; it only
     * forwards to sendLoginRequest on the given activity.
     */
    public static void loginWithToken(LoginActivity loginActivity, int type, String uid) {
        loginActivity.sendLoginRequest(type, uid);
    }

    public RelativeLayout userPassButton, googleButton, visitorButton, facebookButton;
    public TextView aboutAppText;
    public RequestQueue requestQueue;
    public LoadingDialog progressDialog;
    /**
     * Stays null until startFacebookLogin runs; each Facebook attempt replaces it with a new
     * instance bound to a fresh Callback.
     */
    public CallbackManager callbackManager;
    public GoogleSignInClient googleSignInClient;
    public LoginDialog infoDialog;

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its font handling to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // callbackManager is only set once a Facebook login starts; request code 100 stays with
        // Google even after a Facebook attempt.
        CallbackManager manager = callbackManager;
        if (manager != null && requestCode != 100) {
            //Facebook
            manager.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 100) {
            //Google
            super.onActivityResult(requestCode, resultCode, data);
            // A missing or failed sign-in result surfaces as an ApiException from getResult below.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

            try {
                GoogleSignInAccount acc = task.getResult(ApiException.class);

                // Type 1 is the Google path, and the value sent is the id token; a missing or empty
                // value shows the login error instead of sending an empty token.
                if (acc != null && acc.getIdToken() != null && !acc.getIdToken().isEmpty()) {
                    sendLoginRequest(1, acc.getIdToken());
                } else {
                    Toasty.error(this, getResources().getString(R.string.loginError), Toast.LENGTH_SHORT, true).show();
                }
            } catch (ApiException e) {
                e.printStackTrace();
                Toasty.error(this, getResources().getString(R.string.loginError), Toast.LENGTH_SHORT, true).show();
            }

        } else {

            super.onActivityResult(requestCode, resultCode, data);

        }
    }

    /**
     * Builds the username and password body and posts it to the login endpoint rather than the
     * register endpoint used by sendLoginRequest. LoginResponseListener and
     * LoginVolleyErrorListener receive the reply. A JSONException while filling the body is only
     * printed, and the request still goes out with whatever fields were set.
     */
    public static void loginWithPassword(LoginActivity loginActivity, String username, String password) {
        JSONObject params = new JSONObject();
        try {
            params.put("userId", username);
            params.put("password", password);
            params.put("lang", Locale.getDefault().getLanguage());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiJsonRequest jsonRequest = new ApiJsonRequest(
                loginActivity,
                Request.Method.POST,
                Api.loginAction,
                params,
                new LoginResponseListener(loginActivity),
                new LoginVolleyErrorListener(loginActivity));

        loginActivity.progressDialog.show();

        RequestQueueProvider.getRequestQueue(loginActivity).add(jsonRequest);

    }

    /**
     * Expects a "data" object holding "userId" and "auth", plus a top-level "setting" object. If
     * "data", "auth" or "setting" is missing, the get call throws, the exception is printed, the
     * remaining steps are skipped and no screen opens.
     */
    public static void handleLoginResponse(LoginActivity loginActivity, JSONObject json) {
        try {
            JSONObject data = json.getJSONObject("data");
            // optInt gives 0 when "userId" is absent or not a number, so that case is stored as
            // "0".
            int currentUserId = data.optInt("userId");

            // Switching accounts wipes stored preferences first. With "12" saved and userId 34
            // returned, "12" differs from "34", so everything is cleared before the new id and
            // token are written. The same id keeps the existing preferences.
            if (!AppUtils.getUserId(loginActivity).equals(String.valueOf(currentUserId))) {
                App.clearPreferences(loginActivity);
            }
            AppUtils.savePreference(loginActivity, "userId", String.valueOf(currentUserId));
            AppUtils.savePreference(loginActivity, "token", data.getString("auth"));
            AppUtils.saveGender(loginActivity, MeetType.BOTH_MEET.code);
            AppUtils.savePreference(loginActivity, "lang", Locale.getDefault().getLanguage());
            // loadUser has to run before the premium check below, which reads
            // SplashActivity.currentUser.
            SplashActivity.loadUser(loginActivity, data);
            SplashActivity.applySettings(loginActivity, json.getJSONObject("setting"));
            // When currentUser.premium is true the account screen opens and this activity
            // finishes; otherwise MainActivity starts in a cleared task.
            if (SplashActivity.currentUser.premium) {
                loginActivity.startActivity(new Intent(loginActivity, AccountBannedActivity.class));
                loginActivity.finish();
            } else {
                Intent intent = new Intent(loginActivity, MainActivity.class);
                // CLEAR_TASK only takes effect together with NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                loginActivity.startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // This field queue is the one sendLoginRequest tags and onDestroy cancels.
        requestQueue = RequestQueueProvider.getRequestQueue(this);
        progressDialog = new LoadingDialog(this);

        facebookButton = findViewById(R.id.Login_facebook);
        googleButton = findViewById(R.id.Login_google);

        aboutAppText = findViewById(R.id.Login_aboutApp);

        userPassButton = findViewById(R.id.Login_userPassBtn);
        visitorButton = findViewById(R.id.Login_visitor);

        // The visitor path sends ANDROID_ID as its device id and uuid, so the button is offered
        // only when that id is present and non-empty.
        if (Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID) != null &&
                !Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID).isEmpty()) {
            visitorButton.setVisibility(View.VISIBLE);
            visitorButton.setOnClickListener(new LoginButtonClickListener(this));

        } else {
            visitorButton.setVisibility(View.GONE);
        }

        // Each handler takes a View parameter so it matches the click listener signature and can
        // be passed as a method reference.
        userPassButton.setOnClickListener(this::showPasswordDialog);

        facebookButton.setOnClickListener(this::startFacebookLogin);
        googleButton.setOnClickListener(this::startGoogleSignIn);
        aboutAppText.setOnClickListener(this::openAboutPage);
    }

    @Override
    public void onDestroy() {
        // Cancels the requests that sendLoginRequest tagged "login", so Volley doesn't deliver
        // their callbacks once the activity is gone.
        requestQueue.cancelAll("login");
        super.onDestroy();
    }

    public final void openAboutPage(View view) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", Api.privacyPolicyUrl);
        startActivity(intent);
    }

    /**
     * Shared by the visitor, Google and Facebook paths: type tells the server what kind of
     * credential token holds, and the device fields go with it. On success the reply goes to
     * handleLoginResponse. On failure the outcome depends on the reply's code and on type.
     */
    public final void sendLoginRequest(int type, String uid) {

        JSONObject params = new JSONObject();
        try {
            params.put("deviceId", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
            params.put("model", Build.MODEL);
            params.put("sdk", Build.VERSION.SDK_INT);
            params.put("device_brand", Build.MANUFACTURER);
            params.put("lang", Locale.getDefault().getLanguage());
            params.put("type", type);
            params.put("token", uid);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiJsonRequest jsonRequest = new ApiJsonRequest(
                this,
                Request.Method.POST,
                Api.registerAction,
                params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // "success" is read with optBoolean, so a reply without it counts as a
                        // failure.
                        Log.e("response", "success=" + response.optBoolean("success"));
                        if (response.optBoolean("success")) {
                            handleLoginResponse(LoginActivity.this, response);
                        } else {
                            // Code -5 hides the visitor button for the rest of this screen and
                            // shows the try-another-way message, whatever the type.
                            if (response.optInt("code") == -5) {
                                Toasty.error(LoginActivity.this, getString(R.string.try_login_another_way), Toast.LENGTH_SHORT).show();
                                visitorButton.setVisibility(View.GONE);
                            } else if (type == 0) {
                                // No account for this device yet: the visitor sign-up takes the
                                // device id as its uuid.
                                Intent intent = new Intent(LoginActivity.this, VisitorLogin.class);
                                intent.putExtra("uuid", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
                                startActivity(intent);
                            } else {
                                Toasty.error(LoginActivity.this, getString(R.string.loginError), Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Closed after either branch; the error listener does the same, so the
                        // dialog shown before add() is closed whichever listener runs.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // Any VolleyError reaching this listener is reported with the no-internet
                        // message.
                        Toast.makeText(LoginActivity.this, getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                    }
                });

        progressDialog.show();

        jsonRequest.setTag("login");
        requestQueue.add(jsonRequest);
    }

    public final void startFacebookLogin(View view) {
        // Logging out first clears any current Facebook session, so each tap starts a fresh login.
        LoginManager.getInstance().logOut();

        // The manager is stored in the field so onActivityResult can forward Facebook's result to
        // it.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new Callback(this));

        Collection<String> permissions = Arrays.asList("email", "public_profile", "user_birthday");
        LoginManager.getInstance().logInWithReadPermissions(this, permissions);
    }

    public final void startGoogleSignIn(View view) {
        // Requesting an id token for the server client id gives the returned account the token
        // that onActivityResult sends with type 1. Without it, getIdToken returns null and the
        // error toast shows.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.server_client_id))
                .requestEmail()
                .build();

        googleSignInClient = GoogleSignIn.getClient(this, gso);
        // Request code 100 is the value onActivityResult checks to treat a result as Google's.
        startActivityForResult(googleSignInClient.getSignInIntent(), 100);
    }

    public final void showPasswordDialog(View view) {
        // Created on the first tap and reused, so later taps show the same dialog instance.
        if (infoDialog == null) {
            infoDialog = new LoginDialog(this, new LoginDialog.LoginListener() {
                @Override
                public void onLoginClick(String userId, String password) {
                    loginWithPassword(LoginActivity.this, userId, password);
                }
            });
        }
        infoDialog.show();
    }

    /**
     * Facebook login result: the signed-in user's profile is requested, and LoginResultListener
     * hands it on to loginWithToken.
     */
    public static class Callback implements FacebookCallback<LoginResult> {

        /**
         * Kept so onError can show its toast on the login screen.
         */
        public final LoginActivity activity;

        public Callback(LoginActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(LoginResult result) {
            // The me-request fetches the signed-in user's profile with the result's access token
            // and runs asynchronously; LoginResultListener receives its response.
            GraphRequest request = GraphRequest.newMeRequest(result.getAccessToken(), new LoginResultListener(this, result));
            request.executeAsync();
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onError(FacebookException error) {
            error.printStackTrace();
            Toasty.error(activity, activity.getString(R.string.loginError), Toast.LENGTH_SHORT, true).show();
        }
    }

}
