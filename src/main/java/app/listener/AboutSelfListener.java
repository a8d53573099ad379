/*
 * Volley success handler for the about-yourself update on AgentRegisterActivity. On success with a
 * non-empty status, it stores the status as the current user's bio, shows it and toasts a
 * confirmation. Otherwise it toasts a prompt to check the text. The progress dialog is dismissed
 * in both cases.
 */
package app.listener;

import android.widget.Toast;

import app.util.AppUtils;
import app.util.SharedHelpers;
import com.android.volley.Response;

import live.vego.me.Activites.AgentRegisterActivity;
import live.vego.me.Activites.SplashActivity;
import live.vego.me.R;

import org.json.JSONObject;

public class AboutSelfListener implements Response.Listener {
    public final AgentRegisterActivity activity;

    public AboutSelfListener(AgentRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object jsonObject) {
        // The cast assumes the request produced a JSONObject.
        JSONObject response = (JSONObject) jsonObject;
        // optString returns "" for a missing key, so isEmpty also rejects a response with no
        // status field.
        String status = response.optString("status");
        if (response.optBoolean("success", false) && !status.isEmpty()) {
            SplashActivity.currentUser.bio = status;
            activity.aboutYourSelfText.setText(status);
            AppUtils.showToast(activity, activity.getString(R.string.aboutYourSelfChanged));
        } else {
            SharedHelpers.showToast(activity, R.string.checkYourSelfStatus, activity, Toast.LENGTH_SHORT);
        }
        // Runs after either branch, so the dialog closes whatever the outcome.
        activity.progressDialog.dismiss();
    }
}
