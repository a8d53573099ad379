package live.vego.me.Activites;

import android.accounts.Account;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import b.a0.t;

import c.b.d.k_2;
import c.d.e0.b0;
import c.d.f0.o;
import c.d.f0.q;
import c.d.f0.r;
import c.d.f0.u;
import c.d.f0.w;
import c.d.f_2;
import c.e.b.c.c.a.d.d.g_2;
import c.e.b.c.c.a.d.i_2;
import c.e.b.c.f.e_2;
import c.e.b.c.i.a.d23;
import common.util.AppUtils;

import com.android.volley.VolleyError;
import com.facebook.FacebookActivity;
import com.facebook.FacebookException;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.dynamite.DynamiteModule;

import app.listener.BaseLocalizedActivity;
import app.listener.LoginButtonClickListener;
import app.listener.LoginResponseListener;
import app.listener.LoginVolleyErrorListener;
import app.dialog.LoadingDialog;
import app.dialog.LoginDialog;
import app.model.MeetType;
import app.core.main.net.volley.ApiErrorListener;
import app.core.main.net.volley.ApiJsonRequest;
import app.core.main.net.volley.ApiResponseListener;
import app.core.main.net.volley.RequestQueueProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import live.vego.me.App;
import live.vego.me.R;
import live.vego.me.utils.volley.Api;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Login screen offering Facebook, Google, visitor and username/password sign-in; every successful
 * path ends in handleLoginResponse, which stores the session and leaves for the next screen.
 */
public class LoginActivity extends BaseLocalizedActivity {

    /**
     * Static entry point so listeners holding only the activity can start a token login; type and
     * uid are sent unchanged as "type" and "token".
     */
    public static void loginWithToken(LoginActivity loginActivity, int type, String uid) {
        loginActivity.sendLoginRequest(type, uid);
    }

    public RelativeLayout userPassButton, googleButton, visitorButton, facebookButton;
    public TextView aboutAppText;
    public k_2 requestQueue;
    public LoadingDialog progressDialog;
    public f_2 callbackManager;
    public c.e.b.c.c.a.d.b_2 googleSignInClient;
    public LoginDialog infoDialog;

    @Override
    public void attachBaseContext(Context newBase) {
        // The base context is wrapped here so views inflated later pick up the wrapped context's
        // fonts.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // callbackManager is only set once a Facebook login starts, so a non-null manager sends
        // every result to Facebook first, even request code 100.
        f_2 manager = callbackManager;
        if (manager != null) {
            //Facebook
            c.d.e0.d_2.a_2 callback = ((c.d.e0.d_2) manager).a.get(requestCode);
            if (callback != null) {
                callback.a(resultCode, data);
            } else {
                // Fall back to the callbacks registered for all instances
                Integer code = requestCode;
                c.d.e0.d_2.a_2 staticCallback;
                // The static callback table is shared across instances, so it is read under the
                // class lock.
                synchronized (c.d.e0.d_2.class) {
                    staticCallback = c.d.e0.d_2.b.get(code);
                }
                if (staticCallback != null) {
                    staticCallback.a(resultCode, data);
                }
            }
        } else if (requestCode == 100) {
            //Google
            super.onActivityResult(requestCode, resultCode, data);
            // Builds a completed task from the sign-in result so failure and success both surface
            // through task.j below.
            c.e.b.c.c.a.d.c_2 result = g_2.a(data);
            c.e.b.c.n.g_2<GoogleSignInAccount> task;
            // No result in the intent is turned into a failed task rather than a null account.
            if (result == null) {
                task = d23.u(t.W(Status.r));
            } else if (!result.l.p()) {
                task = d23.u(t.W(result.l));
            } else {
                GoogleSignInAccount signInAccount = result.m;
                if (signInAccount == null) {
                    task = d23.u(t.W(result.l));
                } else {
                    task = d23.v(signInAccount);
                }
            }

            try {
                GoogleSignInAccount acc = task.j(ApiException.class);

                // Type 1 is the Google path, and the value sent is acc.n; a missing or empty value
                // shows the login error instead of sending an empty token.
                if (acc != null && acc.n != null && !acc.n.isEmpty()) {
                    sendLoginRequest(1, acc.n);
                } else {
                    d.a.a.e_2.c(this, getResources().getString(R.string.loginError), Toast.LENGTH_SHORT, true).show();
                }
            } catch (ApiException e) {
                e.printStackTrace();
                d.a.a.e_2.c(this, getResources().getString(R.string.loginError), Toast.LENGTH_SHORT, true).show();
            }

        } else {

            super.onActivityResult(requestCode, resultCode, data);

        }
    }

    /**
     * Plain credential login against Api.loginAction; the JSONException from put is only logged,
     * so a request is still sent.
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
                1,
                Api.loginAction,
                params,
                new LoginResponseListener(loginActivity),
                new LoginVolleyErrorListener(loginActivity));

        // The dialog is shown before queueing, so the listeners passed above are expected to
        // dismiss it.
        loginActivity.progressDialog.show();

        RequestQueueProvider.getQueue(loginActivity).a(jsonRequest);

    }

    /**
     * Stores the session from a successful login; any JSONException aborts silently after logging,
     * possibly with some values already saved.
     */
    public static void handleLoginResponse(LoginActivity loginActivity, JSONObject json) {
        try {
            JSONObject data = json.getJSONObject("data");
            int currentUserId = data.optInt("userId");

            // Preferences are wiped only when a different user logs in, so the same user keeps
            // local settings across logins.
            if (!AppUtils.getUserId(loginActivity).equals(String.valueOf(currentUserId))) {
                App.clearPreferences(loginActivity);
            }
            // userId is saved after the clear, otherwise clearPreferences would erase it.
            AppUtils.saveString(loginActivity, "userId", String.valueOf(currentUserId));
            AppUtils.saveString(loginActivity, "token", data.getString("auth"));
            // Every fresh login resets the meet type to BOTH_MEET.
            AppUtils.setMeetType(loginActivity, MeetType.BOTH_MEET.code);
            AppUtils.saveString(loginActivity, "lang", Locale.getDefault().getLanguage());
            SplashActivity.loadUser(loginActivity, data);
            SplashActivity.applySettings(loginActivity, json.getJSONObject("setting"));
            // When currentUser.premium is true the account screen opens and this activity
            // finishes; otherwise MainActivity starts with CLEAR_TASK.
            if (SplashActivity.currentUser.premium) {
                loginActivity.startActivity(new Intent(loginActivity, AccountBannedActivity.class));
                loginActivity.finish();
            } else {
                Intent intent = new Intent(loginActivity, MainActivity.class);
                // setFlags replaces any existing flags, so only CLEAR_TASK is set.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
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

        requestQueue = RequestQueueProvider.getQueue(this);
        progressDialog = new LoadingDialog(this);

        facebookButton = findViewById(R.id.Login_facebook);
        googleButton = findViewById(R.id.Login_google);

        aboutAppText = findViewById(R.id.Login_aboutApp);

        userPassButton = findViewById(R.id.Login_userPassBtn);
        visitorButton = findViewById(R.id.Login_visitor);

        // The visitor option needs an ANDROID_ID because sendLoginRequest sends it as deviceId.
        if (Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID) != null &&
                !Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID).isEmpty()) {
            visitorButton.setVisibility(View.VISIBLE);
            visitorButton.setOnClickListener(new LoginButtonClickListener(this));

        } else {
            visitorButton.setVisibility(View.GONE);
        }

        userPassButton.setOnClickListener(this::showPasswordDialog);

        facebookButton.setOnClickListener(this::startFacebookLogin);
        googleButton.setOnClickListener(this::startGoogleSignIn);
        aboutAppText.setOnClickListener(this::openAboutPage);
    }

    @Override
    public void onDestroy() {
        // Cancels pending requests tagged "login" (see sendLoginRequest) so their callbacks do not
        // touch a destroyed activity.
        requestQueue.b("login");
        super.onDestroy();
    }

    public final void openAboutPage(View view) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", Api.privacyPolicyUrl);
        startActivity(intent);
    }

    /**
     * Registers or logs in with a third-party or visitor token against Api.registerAction, along
     * with device and locale details.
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
                1,
                Api.registerAction,
                params,
                new ApiResponseListener() {
                    @Override
                    public void onResponse(Object response) {
                        JSONObject json = (JSONObject) response;
                        Log.e("response", "success=" + json.optBoolean("success"));
                        if (json.optBoolean("success")) {
                            handleLoginResponse(LoginActivity.this, json);
                        } else {
                            // Code -5 hides the visitor button, since further visitor attempts are
                            // pointless for this device.
                            if (json.optInt("code") == -5) {
                                d.a.a.e_2.b(LoginActivity.this, getString(R.string.try_login_another_way), Toast.LENGTH_SHORT).show();
                                visitorButton.setVisibility(View.GONE);
                            } else {
                                d.a.a.e_2.b(LoginActivity.this, getString(R.string.loginError), Toast.LENGTH_SHORT).show();
                            }
                        }
                        // The dialog is dismissed on every response outcome, success or not.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                },
                new ApiErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // Every transport error is reported as no connection, whatever its cause.
                        Toast.makeText(LoginActivity.this, getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                    }
                });

        progressDialog.show();

        // The tag must match the one cancelled in onDestroy.
        jsonRequest.z = "login";
        requestQueue.a(jsonRequest);
    }

    /**
     * Clears any current Facebook session and starts a fresh read-permission login through
     * FacebookActivity.
     */
    public final void startFacebookLogin(View view) {
        c.d.e0.d_2.b_2 requestCodeType = c.d.e0.d_2.b_2.Login;
        u logoutManager = u.a();
        c.d.a_2.f(null);
        c.d.t.c(null);
        SharedPreferences.Editor editor = logoutManager.c_4.edit();
        boolean started = false;
        // Express login is disabled so the full login dialog is always shown.
        editor.putBoolean("express_login_allowed", false);
        editor.apply();

        // A new callback manager per attempt; its non-null value is what routes onActivityResult
        // to Facebook.
        callbackManager = new c.d.e0.d_2();
        u registerManager = u.a();
        f_2 manager = callbackManager;
        c.d.g_2<w> facebookCallback = new c.d.g_2<w>() {};
        if (!(manager instanceof c.d.e0.d_2)) {
            throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
        }
        c.d.e0.d_2 callbackManagerImpl = (c.d.e0.d_2) manager;
        int requestCode = requestCodeType.a();
        r callback = new r(registerManager, facebookCallback);
        b0.d(callback, "callback");
        // Registered under the Login request code so onActivityResult finds it in the instance
        // table.
        callbackManagerImpl.a.put(requestCode, callback);

        u loginManager = u.a();
        Collection<String> permissions = Arrays.asList("email", "public_profile", "user_birthday");
        if (permissions != null) {
            for (String permission : permissions) {
                // Only read permissions are allowed here; a publish or manage permission throws.
                if (u.b(permission)) {
                    throw new FacebookException(String.format("Cannot pass a publish or manage permission (%s) to a request for read authorization",
                            permission));
                }
            }
        }
        o.d_2 request = new o.d_2(loginManager.a,
                Collections.unmodifiableSet(permissions != null ? new HashSet<>(permissions) : new HashSet<>()), loginManager.b_4,
                loginManager.d_4, c.d.i_2.b(), UUID.randomUUID().toString());
        request.q = c.d.a_2.d();
        b0.d(this, "activity");
        q logger = t.c(this);
        if (logger != null) {
            Bundle bundle = q.b(request.p);
            try {
                JSONObject extras = new JSONObject();
                extras.put("login_behavior", request.l.toString());
                extras.put("request_code", o.i());
                extras.put("permissions", TextUtils.join(",", request.m));
                extras.put("default_audience", request.n_2.toString());
                extras.put("isReauthorize", request.q);
                if (logger.c_4 != null) {
                    extras.put("facebookVersion", logger.c_4);
                }
                bundle.putString("6_extras", extras.toString());
            } catch (JSONException e) {}
            c.d.b0.w eventsLogger = logger.a;
            // The login start event is only logged when the SDK check passes.
            if (c.d.i_2.d()) {
                eventsLogger.a.h("fb_mobile_login_start", null, bundle);
            }
        }
        // Also registered statically, which is what the fallback in onActivityResult reads.
        c.d.e0.d_2.a(requestCodeType.a(), new c.d.f0.t(loginManager));

        Intent intent = new Intent();
        intent.setClass(c.d.i_2.a(), FacebookActivity.class);
        intent.setAction(request.l.toString());
        Bundle bundle = new Bundle();
        bundle.putParcelable("request", request);
        intent.putExtra("com.facebook.LoginFragment:Request", bundle);
        // The intent is launched only if it resolves; otherwise the failure is reported to the
        // login manager and rethrown.
        if (c.d.i_2.a().getPackageManager().resolveActivity(intent, 0) != null) {
            try {
                startActivityForResult(intent, o.i());
                started = true;
            } catch (ActivityNotFoundException e) {}
        }
        if (!started) {
            FacebookException error = new FacebookException("Log in attempt failed: FacebookActivity could not be started. Please make sure you added FacebookActivity to the AndroidManifest.");
            loginManager.c(this, o.e_2.b_2.ERROR, null, error, false, request);
            throw error;
        }
    }

    /**
     * Builds sign-in options from the defaults with the server client id, then launches the
     * sign-in intent with request code 100.
     */
    public final void startGoogleSignIn(View view) {
        GoogleSignInOptions defaultOptions = GoogleSignInOptions.v;
        new HashSet<>();
        new HashMap<>();
        t.v(defaultOptions);
        ArrayList scopes = defaultOptions.m;
        Set scopeSet = new HashSet<>(scopes);
        boolean serverAuthCodeRequested = defaultOptions.p;
        boolean forceCodeForRefreshToken = defaultOptions.q;
        boolean idTokenRequested = defaultOptions.o;
        String serverClientId = defaultOptions.r;
        Account account = defaultOptions.n;
        String hostedDomain = defaultOptions.s;
        Map<Integer, c.e.b.c.c.a.d.d.a_2> extensions = GoogleSignInOptions.s(defaultOptions.t_2);
        String logSessionId = defaultOptions.u;
        String clientId = getString(R.string.server_client_id);
        t.q(clientId);
        // Options already carrying a different server client id are rejected.
        t.j(serverClientId == null || serverClientId.equals(clientId), "two different server client ids provided");
        scopeSet.add(GoogleSignInOptions.x);
        if (scopeSet.contains(GoogleSignInOptions.A) && scopeSet.contains(GoogleSignInOptions.z)) {
            scopeSet.remove(GoogleSignInOptions.z);
        }
        // The y scope is added whenever no account is set or any scope is present; since x was
        // just added, this is always true here.
        if (account == null || !scopeSet.isEmpty()) {
            scopeSet.add(GoogleSignInOptions.y);
        }
        ArrayList scopeList = new ArrayList<>(scopeSet);
        GoogleSignInOptions gso = new GoogleSignInOptions(3, scopeList, account, true, serverAuthCodeRequested,
                forceCodeForRefreshToken, clientId, hostedDomain, extensions, logSessionId);
        t.v(gso);

        c.e.b.c.c.a.d.b_2 client = new c.e.b.c.c.a.d.b_2(this, gso);
        googleSignInClient = client;
        Context clientContext = client.a;
        int[] implementations = i_2.a;
        int implementation;
        // Picks the sign-in implementation once, based on Play services availability
        synchronized (client) {
            // 1 means undecided; the chosen value is cached statically so the availability check
            // runs once per process.
            if (c.e.b.c.c.a.d.b_2.j == 1) {
                Context context = client.a;
                e_2 availability = e_2.d;
                int status = availability.d(context, 12451000);
                if (status == 0) {
                    c.e.b.c.c.a.d.b_2.j = 4;
                } else if (availability.a(context, status, null) == null
                        && DynamiteModule.a(context, "com.google.android.gms.auth.api.fallback") != 0) {
                    c.e.b.c.c.a.d.b_2.j = 3;
                } else {
                    c.e.b.c.c.a.d.b_2.j = 2;
                }
            }
            implementation = c.e.b.c.c.a.d.b_2.j;
        }
        Intent intent;
        // implementations maps the cached value to an intent flavour; the fallback and
        // no-implementation cases only differ by intent action.
        switch (implementations[implementation - 1]) {
            case 1: {
                GoogleSignInOptions options = (GoogleSignInOptions) client.d;
                g_2.a.a("getFallbackSignInIntent()");
                intent = g_2.b(clientContext, options);
                intent.setAction("com.google.android.gms.auth.APPAUTH_SIGN_IN");
                break;
            }
            case 2:
                intent = g_2.b(clientContext, (GoogleSignInOptions) client.d);
                break;
            default: {
                GoogleSignInOptions options = (GoogleSignInOptions) client.d;
                g_2.a.a("getNoImplementationSignInIntent()");
                intent = g_2.b(clientContext, options);
                intent.setAction("com.google.android.gms.auth.NO_IMPL");
                break;
            }
        }
        startActivityForResult(intent, 100);
    }

    public final void showPasswordDialog(View view) {
        // The dialog is built once and reused on later taps.
        if (infoDialog == null) {
            infoDialog = new LoginDialog(this, new LoginDialog.LoginListener() {

            });
        }
        infoDialog.show();
    }

}
