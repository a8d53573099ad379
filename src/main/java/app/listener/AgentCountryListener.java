/*
 * Volley success handler for the country update on AgentRegisterActivity. When success is true and
 * the country is non-empty, it calls setCountry on the current user, shows that user's countryName
 * and toasts. Otherwise it asks the user to check the country code. The progress dialog closes in
 * both cases.
 */
package app.listener;

import android.widget.Toast;

import app.util.AppUtils;
import app.util.SharedHelpers;
import com.android.volley.Response;

import live.vego.me.Activites.AgentRegisterActivity;
import live.vego.me.Activites.SplashActivity;
import live.vego.me.R;

import org.json.JSONObject;

public class AgentCountryListener implements Response.Listener {
    public final AgentRegisterActivity activity;

    public AgentCountryListener(AgentRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object jsonObject) {
        JSONObject response = (JSONObject) jsonObject;
        String country = response.optString("country");
        if (response.optBoolean("success", false) && !country.isEmpty()) {
            SplashActivity.currentUser.setCountry(country);
            // Shows countryName, read after setCountry has run, rather than the raw response
            // value.
            activity.countryText.setText(SplashActivity.currentUser.countryName);
            AppUtils.showToast(activity, activity.getString(R.string.countryChanged));
        } else {
            SharedHelpers.showToast(activity, R.string.checkCountryCode, activity, Toast.LENGTH_SHORT);
        }
        // Dismissed on both branches.
        activity.progressDialog.dismiss();
    }
}
