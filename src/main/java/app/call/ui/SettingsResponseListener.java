package app.call.ui;

import c.b.d.l;

import live.vego.me.Activites.SplashActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Finishes signing in the user and applying settings, then sends the call response; a failed or
 * unparsable reply sends nothing.
 */
public class SettingsResponseListener implements l.b_2 {
    public final PrivateCallFragment fragment;

    public SettingsResponseListener(PrivateCallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(Object response) {
        JSONObject json = (JSONObject) response;
        if (json.optBoolean("success", false)) {
            try {
                SplashActivity.loadUser(fragment.context, json.getJSONObject("data"));
                SplashActivity.applySettings(fragment.context, json.getJSONObject("setting"));
                fragment.sendCallResponse();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
