package app.listener;

import c.b.c.a.a_2;
import c.b.d.l;

import live.vego.me.Activites.AgentRegisterActivity;
import live.vego.me.Activites.SplashActivity;
import live.vego.me.R;

import org.json.JSONObject;

public class AboutSelfListener implements l.b_2 {
    public final AgentRegisterActivity activity;

    public AboutSelfListener(AgentRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(Object jsonObject) {
        JSONObject response = (JSONObject) jsonObject;
        String status = response.optString("status");
        // Status is saved only on success with a non-empty value. The dialog is closed on both
        // paths.
        if (response.optBoolean("success", false) && !status.isEmpty()) {
            SplashActivity.currentUser.status = status;
            activity.aboutYourSelfText.setText(status);
            c.g.p2.a(activity, activity.getString(R.string.aboutYourSelfChanged));
        } else {
            a_2.L(activity, R.string.checkYourSelfStatus, activity, 0);
        }
        activity.progressDialog.dismiss();
    }
}
