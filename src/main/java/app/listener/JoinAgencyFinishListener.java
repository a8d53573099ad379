/*
 * Volley error handler for JoinAgencyActivity that ends the screen: it dismisses the loading
 * dialog, toasts a connection message and finishes the activity.
 */
package app.listener;

import android.widget.Toast;

import com.android.volley.Response;

import com.android.volley.VolleyError;

import live.vego.me.Activites.JoinAgencyActivity;
import live.vego.me.R;

public class JoinAgencyFinishListener implements Response.ErrorListener {
    public final JoinAgencyActivity activity;

    public JoinAgencyFinishListener(JoinAgencyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.loadingDialog.dismiss();
        Toast.makeText(activity, activity.getResources()
                .getString(R.string.checkInternetConnection), Toast.LENGTH_SHORT).show();
        // Unlike JoinAgencyErrorListener, this one closes the screen after the failure.
        activity.finish();
    }
}
