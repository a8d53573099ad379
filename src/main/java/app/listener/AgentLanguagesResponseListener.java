/*
 * Handles the server's reply to a language change on the agent registration screen. A good reply
 * stores the returned languages on the shared current user, redraws the screen's language list and
 * shows a confirmation. Any other reply asks the user to check the selection.
 */
package app.listener;

import android.widget.Toast;

import app.util.SharedHelpers;
import com.android.volley.Response;
import app.util.AppUtils;

import live.vego.me.Activites.AgentRegisterActivity;
import live.vego.me.Activites.SplashActivity;
import live.vego.me.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class AgentLanguagesResponseListener implements Response.Listener {

    public final AgentRegisterActivity activity;

    public AgentLanguagesResponseListener(AgentRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject result = (JSONObject) response;
        JSONArray langs = result.optJSONArray("langs");
        // All three tests must pass. A missing success key counts as false, and an absent or empty
        // langs array also falls through to the hint.
        if(result.optBoolean("success", false) && langs != null && langs.length() > 0) {
            SplashActivity.currentUser.setLanguages(langs);
            AgentRegisterActivity.refreshLanguages(activity);
            AppUtils.showToast(activity, activity.getString(R.string.langChanged));
        }
        else SharedHelpers.showToast(activity, R.string.checkLangsSelected, activity, Toast.LENGTH_SHORT);
        // Reached on both branches, so the progress dialog closes whichever way the reply went.
        activity.progressDialog.dismiss();
    }
}
