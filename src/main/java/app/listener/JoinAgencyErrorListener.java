package app.listener;

import android.widget.Toast;

import c.b.d.l;

import com.android.volley.VolleyError;

import live.vego.me.Activites.JoinAgencyActivity;
import live.vego.me.R;

public class JoinAgencyErrorListener implements l.a_2 {
    public final JoinAgencyActivity activity;

    public JoinAgencyErrorListener(JoinAgencyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(VolleyError error) {
        // Dismisses the loading dialog first, then reports a connection problem for any error.
        activity.loadingDialog.dismiss();
        Toast.makeText(activity, activity.getResources()
                .getString(R.string.checkInternetConnection), Toast.LENGTH_SHORT).show();
    }
}
