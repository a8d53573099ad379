package app.listener;

import c.b.c.a.a_2;
import c.b.d.l;
import c.g.p2;

import live.vego.me.Activites.EditProfileActivity;
import live.vego.me.Activites.SplashActivity;
import live.vego.me.R;

import org.json.JSONObject;

public class EditProfileStatusResponseListener implements l.b_2 {

    public final EditProfileActivity activity;

    public EditProfileStatusResponseListener(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(Object response) {
        JSONObject result = (JSONObject) response;
        String status = result.optString("status");
        // Only a success with non-empty text updates the cached bio and the label.
        if(result.optBoolean("success", false) && !status.isEmpty()) {
            SplashActivity.currentUser.bio = status;
            activity.aboutYourSelfText.setText(status);
            p2.a(activity, activity.getString(R.string.aboutYourSelfChanged));
        }
        else a_2.M(activity, R.string.checkYourSelfStatus, activity, 0);
        // Dismissed on both branches.
        activity.progressDialog.dismiss();
    }
}
