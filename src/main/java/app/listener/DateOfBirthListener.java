package app.listener;

import c.b.c.a.a_2;
import c.b.d.l;

import live.vego.me.Activites.AgentRegisterActivity;
import live.vego.me.Activites.SplashActivity;
import live.vego.me.R;

import org.json.JSONObject;

public class DateOfBirthListener implements l.b_2 {
    public final AgentRegisterActivity activity;

    public DateOfBirthListener(AgentRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(Object jsonObject) {
        JSONObject response = (JSONObject) jsonObject;
        String date = response.optString("date");
        // The date is saved only on success with a non-empty value. The dialog is closed on both
        // paths.
        if (response.optBoolean("success", false) && !date.isEmpty()) {
            SplashActivity.currentUser.setBirthDate(date);
            activity.dateOfBirthText.setText(date);
            c.g.p2.a(activity, activity.getString(R.string.dateOfBirthChanged));
        } else {
            a_2.L(activity, R.string.checkDateOfBirth, activity, 0);
        }
        activity.progressDialog.dismiss();
    }
}
