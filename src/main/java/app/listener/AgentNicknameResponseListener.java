/*
 * Handles the reply to a nickname change on the agent registration screen. A successful reply with
 * a non-empty fullname updates the shared current user and the on-screen name field, then
 * confirms. Otherwise a hint to check the nickname appears, and the progress dialog closes in
 * either case.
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

public class AgentNicknameResponseListener implements Response.Listener {

    public final AgentRegisterActivity activity;

    public AgentNicknameResponseListener(AgentRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject result = (JSONObject) response;
        String name = result.optString("fullname");
        // optString gives an empty string for a missing key, so a reply without fullname is
        // treated as a failure.
        if(result.optBoolean("success", false) && !name.isEmpty()) {
            SplashActivity.currentUser.fullname = name;
            activity.fullnameText.setText(name);
            AppUtils.showToast(activity, activity.getString(R.string.nicknameChanged));
        }
        else SharedHelpers.showToast(activity, R.string.checkNickName, activity, Toast.LENGTH_SHORT);
        activity.progressDialog.dismiss();
    }
}
