package app.listener;

import c.b.c.a.a_2;
import c.b.d.l;
import c.g.p2;

import live.vego.me.Activites.AgentRegisterActivity;
import live.vego.me.Activites.SplashActivity;
import live.vego.me.R;

import org.json.JSONObject;

public class AgentNicknameResponseListener implements l.b_2 {

    public final AgentRegisterActivity activity;

    public AgentNicknameResponseListener(AgentRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(Object response) {
        JSONObject result = (JSONObject) response;
        String name = result.optString("fullname");
        // Only a successful reply with a non-empty name updates the cached user; any other reply
        // shows the nickname check message.
        if(result.optBoolean("success", false) && !name.isEmpty()) {
            SplashActivity.currentUser.fullname = name;
            activity.fullnameText.setText(name);
            p2.a(activity, activity.getString(R.string.nicknameChanged));
        }
        else a_2.L(activity, R.string.checkNickName, activity, 0);
        // Dismissed on both branches so the dialog never stays up after the reply.
        activity.progressDialog.dismiss();
    }
}
