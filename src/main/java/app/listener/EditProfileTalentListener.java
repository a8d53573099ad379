/*
 * Applies the server's reply to a talent update on the edit-profile screen. Success needs both
 * success set to true and a non-empty talent string. In that case the current user's talent and
 * the talent text view are set to it and a confirmation toast shows. Otherwise a check-your-talent
 * toast shows.
 */
package app.listener;

import android.widget.Toast;

import app.util.SharedHelpers;
import app.util.AppUtils;

import com.android.volley.Response;

import live.vego.me.Activites.EditProfileActivity;
import live.vego.me.Activites.SplashActivity;
import live.vego.me.R;

import org.json.JSONObject;

/**
 * Callback for the "update talent" network call.
 */
public class EditProfileTalentListener implements Response.Listener {

    public final EditProfileActivity activity;

    public EditProfileTalentListener(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject jsonResponse = (JSONObject) response;

        // optString returns an empty string when the key is missing, so a reply without talent
        // fails the isEmpty check below.
        String talentText = jsonResponse.optString("talent");

        boolean success = jsonResponse.optBoolean("success", false);

        if (success && !talentText.isEmpty()) {
            SplashActivity.currentUser.talent = talentText;
            activity.talentText.setText(talentText);
            AppUtils.showToast(activity, activity.getString(R.string.talentChanged));
        } else {
            SharedHelpers.showToast(activity, R.string.checkYourTalent, activity, Toast.LENGTH_SHORT);
        }

        activity.progressDialog.dismiss();
    }
}
