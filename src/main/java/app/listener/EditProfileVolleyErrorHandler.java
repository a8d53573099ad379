/*
 * Volley error handler for the profile editor. It prints the error, shows the no-connection toast
 * through SharedHelpers and closes the progress dialog.
 */
package app.listener;

import android.widget.Toast;

import app.util.SharedHelpers;
import com.android.volley.Response;

import com.android.volley.VolleyError;

import live.vego.me.Activites.EditProfileActivity;
import live.vego.me.R;

public class EditProfileVolleyErrorHandler implements Response.ErrorListener {

    public final EditProfileActivity activity;

    public EditProfileVolleyErrorHandler(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        SharedHelpers.showToast(activity, R.string.no_internet_connection, activity, Toast.LENGTH_SHORT);
        // Closing the dialog last leaves the editor usable again; progressDialog must already
        // exist on the activity.
        activity.progressDialog.dismiss();
    }
}
