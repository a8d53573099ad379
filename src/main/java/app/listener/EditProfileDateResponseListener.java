/*
 * Handles the reply to a birth-date change in the profile editor. On success with a non-empty date
 * string, the date is stored through setBirthday, written to the date field and confirmed.
 * Otherwise a hint to check the date shows, and the progress dialog closes after either path.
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

public class EditProfileDateResponseListener implements Response.Listener {

    public final EditProfileActivity activity;

    public EditProfileDateResponseListener(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject result = (JSONObject) response;
        String date = result.optString("date");
        if(result.optBoolean("success", false) && !date.isEmpty()) {
            SplashActivity.currentUser.setBirthday(date);
            // The field shows the server's string exactly as received, not a reformatted date.
            activity.dateOfBirthText.setText(date);
            AppUtils.showToast(activity, activity.getString(R.string.dateOfBirthChanged));
        }
        else SharedHelpers.showToast(activity, R.string.checkDateOfBirth, activity, Toast.LENGTH_SHORT);
        activity.progressDialog.dismiss();
    }
}
