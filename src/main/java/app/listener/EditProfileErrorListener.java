/*
 * Handles a failed profile-update request. It prints the stack trace, shows a no-internet toast
 * through the shared helper and then dismisses the edit screen's progress dialog.
 */
package app.listener;

import android.widget.Toast;

import app.util.SharedHelpers;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import live.vego.me.Activites.EditProfileActivity;
import live.vego.me.R;

/**
 * Error listener for the edit-profile update network requests.
 */
public class EditProfileErrorListener implements Response.ErrorListener {

    public final EditProfileActivity activity;

    public EditProfileErrorListener(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        volleyError.printStackTrace();
        SharedHelpers.showToast(activity, R.string.no_internet_connection, activity, Toast.LENGTH_SHORT);

        // Runs on every error path, so the progress dialog is closed whenever an update request
        // fails.
        activity.progressDialog.dismiss();
    }
}
