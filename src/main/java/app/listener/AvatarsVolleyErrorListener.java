package app.listener;

import c.b.d.l;

import com.android.volley.VolleyError;

import live.vego.me.Activites.AvatarsSelectActivity;

public class AvatarsVolleyErrorListener implements l.a_2 {

    public final AvatarsSelectActivity activity;

    public AvatarsVolleyErrorListener(AvatarsSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(VolleyError error) {
        error.printStackTrace();
        // No message is shown; only the dialog is closed.
        activity.progressDialog.dismiss();
    }
}
