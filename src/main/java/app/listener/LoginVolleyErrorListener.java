/*
 * On a failed login request, prints the error, closes the progress dialog if it is open and shows
 * the no-connection toast built from the activity's resources.
 */
package app.listener;

import android.widget.Toast;

import com.android.volley.Response;

import com.android.volley.VolleyError;

import live.vego.me.Activites.LoginActivity;
import live.vego.me.R;

public class LoginVolleyErrorListener implements Response.ErrorListener {

    public final LoginActivity activity;

    public LoginVolleyErrorListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        // The isShowing check leaves a dialog that is already closed alone.
        if (activity.progressDialog.isShowing()) activity.progressDialog.dismiss();
        Toast.makeText(activity, activity.getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
    }
}
