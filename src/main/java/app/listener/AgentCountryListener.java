package app.listener;

import c.b.c.a.a_2;
import c.b.d.l;

import live.vego.me.Activites.AgentRegisterActivity;
import live.vego.me.Activites.SplashActivity;
import live.vego.me.R;

import org.json.JSONObject;

public class AgentCountryListener implements l.b_2 {
    public final AgentRegisterActivity activity;

    public AgentCountryListener(AgentRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(Object jsonObject) {
        JSONObject response = (JSONObject) jsonObject;
        String country = response.optString("country");
        // Country is applied only when success is true and the country is non-empty. Anything else
        // shows the check-country message.
        if (response.optBoolean("success", false) && !country.isEmpty()) {
            SplashActivity.currentUser.setCountry(country);
            activity.countryText.setText(SplashActivity.currentUser.countryName);
            c.g.p2.a(activity, activity.getString(R.string.countryChanged));
        } else {
            a_2.L(activity, R.string.checkCountryCode, activity, 0);
        }
        // The dialog is dismissed on both paths.
        activity.progressDialog.dismiss();
    }
}
