/*
 * Handles the reply to a name change in the profile editor. A successful reply with a non-empty
 * fullname updates the current user and the name field, then shows the nickname-changed toast.
 * Otherwise a hint to check the nickname appears, and the progress dialog closes in both cases.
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

public class EditProfileNameResponseListener implements Response.Listener {

    public final EditProfileActivity activity;

    public EditProfileNameResponseListener(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject result = (JSONObject) response;
        String name = result.optString("fullname");
        // success defaults to false here, and an absent fullname reads as empty, so either case
        // counts as a failed change.
        if(result.optBoolean("success", false) && !name.isEmpty()) {
            SplashActivity.currentUser.fullname = name;
            activity.fullnameText.setText(name);
            AppUtils.showToast(activity, activity.getString(R.string.nicknameChanged));
        }
        else SharedHelpers.showToast(activity, R.string.checkNickName, activity, Toast.LENGTH_SHORT);
        activity.progressDialog.dismiss();
    }
}
