/*
 * Handles a failed profile request by dismissing the activity's loading dialog and showing a
 * connection error dialog. The dialog's callback keeps this listener, so a retry reloads the same
 * user id.
 */
package live.vego.me.Activites;

import android.app.Dialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.dialog.NoInternetDialog;

public class ProfileLoadErrorListener implements Response.ErrorListener {
    public final ProfileViewActivity activity;
    public final int userId;

    public ProfileLoadErrorListener(ProfileViewActivity activity, int userId) {
        this.activity = activity;
        this.userId = userId;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Dialog noInternetDialog = new NoInternetDialog(activity, new ProfileRetryCallback(this));
        activity.loadingDialog.dismiss();
        noInternetDialog.show();
        error.printStackTrace();
    }
}
