package app.listener;

import c.b.c.a.a_2;
import c.b.d.l;
import c.g.p2;

import live.vego.me.Activites.AgentRegisterActivity;
import live.vego.me.Activites.SplashActivity;
import live.vego.me.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class AgentLanguagesResponseListener implements l.b_2 {

    public final AgentRegisterActivity activity;

    public AgentLanguagesResponseListener(AgentRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(Object response) {
        JSONObject result = (JSONObject) response;
        JSONArray langs = result.optJSONArray("langs");
        // Only a success with at least one language updates the user and refreshes the list.
        if(result.optBoolean("success", false) && langs.length() > 0) {
            SplashActivity.currentUser.setLanguages(langs);
            AgentRegisterActivity.refreshLanguages(activity);
            p2.a(activity, activity.getString(R.string.langChanged));
        }
        else a_2.L(activity, R.string.checkLangsSelected, activity, 0);
        // Dismissed on both branches.
        activity.progressDialog.dismiss();
    }
}
