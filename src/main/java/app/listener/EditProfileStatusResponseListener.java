/*
 * Handles the reply to an about-yourself status change in the profile editor. A successful reply
 * with a non-empty status is stored as the current user's bio and shown in the about field with a
 * confirmation. Otherwise a hint to check the status appears, and the progress dialog closes
 * either way.
 */
package app.listener;

import android.widget.Toast;

import app.util.SharedHelpers;
import com.android.volley.Response;
import app.util.AppUtils;

import live.vego.me.Activites.EditProfileActivity;
import live.vego.me.Activites.SplashActivity;
import live.vego.me.R;

import org.json.JSONObject;

public class EditProfileStatusResponseListener implements Response.Listener {

    public final EditProfileActivity activity;

    public EditProfileStatusResponseListener(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject result = (JSONObject) response;
        String status = result.optString("status");
        // An empty status counts as failure even with success true, so a blank bio cannot be
        // confirmed through this path.
        if(result.optBoolean("success", false) && !status.isEmpty()) {
            SplashActivity.currentUser.bio = status;
            activity.aboutYourSelfText.setText(status);
            AppUtils.showToast(activity, activity.getString(R.string.aboutYourSelfChanged));
        }
        else SharedHelpers.showToast(activity, R.string.checkYourSelfStatus, activity, Toast.LENGTH_SHORT);
        activity.progressDialog.dismiss();
    }
}
