/*
 * Handles the profile's gift-list reply. The whole reply is logged, and when success is true the
 * gifts array, or null if it is absent, is passed to ProfileViewActivity.showGifts. A reply
 * without success changes nothing on screen.
 */
package app.listener;

import android.util.Log;

import com.android.volley.Response;

import live.vego.me.Activites.ProfileViewActivity;

import org.json.JSONObject;

public class ProfileGiftsResponseListener implements Response.Listener {

    public final ProfileViewActivity activity;

    public ProfileGiftsResponseListener(ProfileViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject result = (JSONObject) response;
        Log.e("response", result.toString());
        if (result.optBoolean("success")) {
            ProfileViewActivity.showGifts(activity, result.optJSONArray("gifts"));
        }
    }
}
