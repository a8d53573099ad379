/*
 * Handles the login server's reply. A successful reply goes to LoginActivity.handleLoginResponse.
 * Otherwise, a "logOut" value in events signs the app out. An error toast then shows the server's
 * msg, or the default login error text when msg is absent. The progress dialog is closed at the
 * end.
 */
package app.listener;

import android.widget.Toast;

import com.android.volley.Response;

import es.dmoral.toasty.Toasty;

import live.vego.me.Activites.LoginActivity;
import live.vego.me.App;
import live.vego.me.R;

import org.json.JSONObject;

public class LoginResponseListener implements Response.Listener {

    public final LoginActivity activity;

    public LoginResponseListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject result = (JSONObject) response;
        if(result.optBoolean("success")) {
            LoginActivity.handleLoginResponse(activity, result);
        }
        else {
            // A missing events key gives an empty string, so no logout happens.
            if(result.optString("events").equals("logOut")){
                App.logout(activity);
            }
            String msg = activity.getString(R.string.loginError);
            // has() checks only for the key; a present msg replaces the default text.
            if(result.has("msg")) msg = result.optString("msg");
            Toasty.error(activity, msg, Toast.LENGTH_SHORT).show();
        }
        activity.progressDialog.dismiss();
        if(activity.progressDialog.isShowing()) activity.progressDialog.dismiss();
    }
}
