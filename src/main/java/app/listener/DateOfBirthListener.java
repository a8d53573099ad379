/*
 * Volley success handler for the birthday update on AgentRegisterActivity. When success is true
 * and a non-empty date comes back, it calls setBirthday on the current user, shows the date and
 * toasts a confirmation. Otherwise it asks the user to check the date. The progress dialog closes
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

public class DateOfBirthListener implements Response.Listener {
    public final AgentRegisterActivity activity;

    public DateOfBirthListener(AgentRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object jsonObject) {
        JSONObject response = (JSONObject) jsonObject;
        // A missing "date" key yields "", which counts as failure below.
        String date = response.optString("date");
        if (response.optBoolean("success", false) && !date.isEmpty()) {
            SplashActivity.currentUser.setBirthday(date);
            activity.dateOfBirthText.setText(date);
            AppUtils.showToast(activity, activity.getString(R.string.dateOfBirthChanged));
        } else {
            SharedHelpers.showToast(activity, R.string.checkDateOfBirth, activity, Toast.LENGTH_SHORT);
        }
        // Shared by both branches.
        activity.progressDialog.dismiss();
    }
}
