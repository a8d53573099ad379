/*
 * When a profile-editor request fails, logs the stack trace, tells the user the connection is
 * missing and closes the progress dialog.
 */
package app.listener;

import android.widget.Toast;

import app.util.SharedHelpers;
import com.android.volley.Response;

import com.android.volley.VolleyError;

import live.vego.me.Activites.EditProfileActivity;
import live.vego.me.R;

public class EditProfileErrorNotifier implements Response.ErrorListener {

    public final EditProfileActivity activity;

    public EditProfileErrorNotifier(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        SharedHelpers.showToast(activity, R.string.no_internet_connection, activity, Toast.LENGTH_SHORT);
        // The dialog is read from the activity at failure time and must not be null then.
        activity.progressDialog.dismiss();
    }
}
