/*
 * Volley error handler for JoinAgencyActivity. It dismisses the loading dialog and toasts a
 * message asking the user to check the connection, and it leaves the screen open.
 */
package app.listener;

import android.widget.Toast;

import com.android.volley.Response;

import com.android.volley.VolleyError;

import live.vego.me.Activites.JoinAgencyActivity;
import live.vego.me.R;

public class JoinAgencyErrorListener implements Response.ErrorListener {
    public final JoinAgencyActivity activity;

    public JoinAgencyErrorListener(JoinAgencyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Dismissed first so the toast is not hidden behind the dialog.
        activity.loadingDialog.dismiss();
        Toast.makeText(activity, activity.getResources()
                .getString(R.string.checkInternetConnection), Toast.LENGTH_SHORT).show();
    }
}
