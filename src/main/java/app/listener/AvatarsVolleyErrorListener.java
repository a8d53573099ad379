/*
 * When the avatar request fails, this prints the error and closes the progress dialog. Unlike the
 * other error listeners here, it shows no toast, so the picker simply stays as it was.
 */
package app.listener;

import com.android.volley.Response;

import com.android.volley.VolleyError;

import live.vego.me.Activites.AvatarsSelectActivity;

public class AvatarsVolleyErrorListener implements Response.ErrorListener {

    public final AvatarsSelectActivity activity;

    public AvatarsVolleyErrorListener(AvatarsSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        activity.progressDialog.dismiss();
    }
}
