/*
 * Handles the reply to a country change in the profile editor. A successful reply with a non-empty
 * country code is passed to the current user's setCountry. The field then shows the user's
 * countryName rather than the raw code. Otherwise a hint to check the code appears, and the
 * progress dialog closes either way.
 */
package app.listener;

import android.widget.Toast;

import app.util.SharedHelpers;
import com.android.volley.Response;
import app.util.AppUtils;

import live.vego.me.Activites.EditProfileActivity;
import live.vego.me.Activites.SplashActivity;
import live.vego.me.R;

import org.json.JSONObject;

public class EditProfileCountryResponseListener implements Response.Listener {

    public final EditProfileActivity activity;

    public EditProfileCountryResponseListener(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject result = (JSONObject) response;
        String country = result.optString("country");
        // optString returns an empty string when country is absent, which sends the reply to the
        // hint branch.
        if(result.optBoolean("success", false) && !country.isEmpty()) {
            SplashActivity.currentUser.setCountry(country);
            activity.countryText.setText(SplashActivity.currentUser.countryName);
            AppUtils.showToast(activity, activity.getString(R.string.countryChanged));
        }
        else SharedHelpers.showToast(activity, R.string.checkCountryCode, activity, Toast.LENGTH_SHORT);
        activity.progressDialog.dismiss();
    }
}
