/*
 * Answers an incoming call once the user record and settings arrive: a successful response stores
 * both through SplashActivity, then sends the fragment's call response.
 */
package app.call.ui;

import com.android.volley.Response;

import live.vego.me.Activites.SplashActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsResponseListener implements Response.Listener<JSONObject> {
    public final PrivateCallFragment fragment;

    public SettingsResponseListener(PrivateCallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(JSONObject response) {
        // A missing or false "success", or a missing "data" or "setting" object, leaves the call
        // unanswered with no message.
        if (response.optBoolean("success", false)) {
            try {
                SplashActivity.loadUser(fragment.context, response.getJSONObject("data"));
                SplashActivity.applySettings(fragment.context, response.getJSONObject("setting"));
                fragment.sendCallResponse();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
