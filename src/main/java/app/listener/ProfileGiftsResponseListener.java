package app.listener;

import android.util.Log;

import c.b.d.l;

import live.vego.me.Activites.ProfileViewActivity;

import org.json.JSONObject;

public class ProfileGiftsResponseListener implements l.b_2 {

    public final ProfileViewActivity activity;

    public ProfileGiftsResponseListener(ProfileViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(Object response) {
        JSONObject result = (JSONObject) response;
        // The full reply is logged at error level on every call.
        Log.e("response", result.toString());
        // An unsuccessful reply shows nothing.
        if (result.optBoolean("success")) {
            ProfileViewActivity.showGifts(activity, result.optJSONArray("gifts"));
        }
    }
}
