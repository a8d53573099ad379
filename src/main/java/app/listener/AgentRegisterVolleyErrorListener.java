/*
 * Reacts to any Volley failure on the agent registration screen. It prints the error, shows the
 * no-connection message and closes the progress dialog left open by the request.
 */
package app.listener;

import android.widget.Toast;

import app.util.SharedHelpers;
import com.android.volley.Response;

import com.android.volley.VolleyError;

import live.vego.me.Activites.AgentRegisterActivity;
import live.vego.me.R;

public class AgentRegisterVolleyErrorListener implements Response.ErrorListener {

    public final AgentRegisterActivity activity;

    public AgentRegisterVolleyErrorListener(AgentRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        SharedHelpers.showToast(activity, R.string.no_internet_connection, activity, Toast.LENGTH_SHORT);
        // There is no isShowing check here, unlike the login error listener; the activity's
        // progressDialog must not be null.
        activity.progressDialog.dismiss();
    }
}
