/*
 * Volley error handler for AgentRegisterActivity requests. It prints the error, toasts a
 * no-connection message and dismisses the progress dialog.
 */
package app.listener;

import android.widget.Toast;

import app.util.SharedHelpers;
import com.android.volley.Response;

import com.android.volley.VolleyError;

import live.vego.me.Activites.AgentRegisterActivity;
import live.vego.me.R;

public class AgentErrorListener implements Response.ErrorListener {
    public final AgentRegisterActivity activity;

    public AgentErrorListener(AgentRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        SharedHelpers.showToast(activity, R.string.no_internet_connection, activity, Toast.LENGTH_SHORT);
        // Without this the dialog would stay open after a failed request.
        activity.progressDialog.dismiss();
    }
}
