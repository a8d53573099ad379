package app.listener;

import c.b.c.a.a_2;
import c.b.d.l;
import c.g.p2;

import live.vego.me.Activites.EditProfileActivity;
import live.vego.me.Activites.SplashActivity;
import live.vego.me.R;

import org.json.JSONObject;

public class EditProfileNameResponseListener implements l.b_2 {

    public final EditProfileActivity activity;

    public EditProfileNameResponseListener(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(Object response) {
        JSONObject result = (JSONObject) response;
        String name = result.optString("fullname");
        // Only a success with a non-empty name updates the user and the label.
        if(result.optBoolean("success", false) && !name.isEmpty()) {
            SplashActivity.currentUser.fullname = name;
            activity.fullnameText.setText(name);
            p2.a(activity, activity.getString(R.string.nicknameChanged));
        }
        else a_2.M(activity, R.string.checkNickName, activity, 0);
        // Dismissed on both branches.
        activity.progressDialog.dismiss();
    }
}
