/*
 * Handles the reply to a talent change on the agent registration screen. When success is true and
 * a non-empty talent string comes back, it is stored on the shared current user and shown in the
 * talent field with a confirmation. Otherwise a hint to check the talent appears.
 */
package app.listener;

import android.widget.Toast;

import app.util.SharedHelpers;
import com.android.volley.Response;
import app.util.AppUtils;

import live.vego.me.Activites.AgentRegisterActivity;
import live.vego.me.Activites.SplashActivity;
import live.vego.me.R;

import org.json.JSONObject;

public class AgentTalentResponseListener implements Response.Listener {

    public final AgentRegisterActivity activity;

    public AgentTalentResponseListener(AgentRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject result = (JSONObject) response;
        String talent = result.optString("talent");
        // A missing talent key yields an empty string, so such a reply takes the hint branch even
        // when success is true.
        if(result.optBoolean("success", false) && !talent.isEmpty()) {
            SplashActivity.currentUser.talent = talent;
            activity.talentText.setText(talent);
            AppUtils.showToast(activity, activity.getString(R.string.talentChanged));
        }
        else SharedHelpers.showToast(activity, R.string.checkYourTalent, activity, Toast.LENGTH_SHORT);
        activity.progressDialog.dismiss();
    }
}
