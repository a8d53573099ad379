package app.listener;

import c.b.c.a.a_2;
import c.b.d.l;
import c.g.p2;

import live.vego.me.Activites.EditProfileActivity;
import live.vego.me.Activites.SplashActivity;
import live.vego.me.R;

import org.json.JSONObject;

public class EditProfileDateResponseListener implements l.b_2 {

    public final EditProfileActivity activity;

    public EditProfileDateResponseListener(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(Object response) {
        JSONObject result = (JSONObject) response;
        String date = result.optString("date");
        if(result.optBoolean("success", false) && !date.isEmpty()) {
            SplashActivity.currentUser.setBirthday(date);
            activity.dateOfBirthText.setText(date);
            p2.a(activity, activity.getString(R.string.dateOfBirthChanged));
        }
        else a_2.M(activity, R.string.checkDateOfBirth, activity, 0);
        activity.progressDialog.dismiss();
    }
}
