package app.listener;

import c.b.c.a.a_2;
import c.b.d.l;
import c.g.p2;

import live.vego.me.Activites.AgentRegisterActivity;
import live.vego.me.Activites.SplashActivity;
import live.vego.me.R;

import org.json.JSONObject;

public class AgentTalentResponseListener implements l.b_2 {

    public final AgentRegisterActivity activity;

    public AgentTalentResponseListener(AgentRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(Object response) {
        JSONObject result = (JSONObject) response;
        String talent = result.optString("talent");
        if(result.optBoolean("success", false) && !talent.isEmpty()) {
            SplashActivity.currentUser.talent = talent;
            activity.talentText.setText(talent);
            p2.a(activity, activity.getString(R.string.talentChanged));
        }
        else a_2.L(activity, R.string.checkYourTalent, activity, 0);
        activity.progressDialog.dismiss();
    }
}
