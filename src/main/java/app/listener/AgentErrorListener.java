package app.listener;

import c.b.c.a.a_2;
import c.b.d.l;

import com.android.volley.VolleyError;

import live.vego.me.Activites.AgentRegisterActivity;
import live.vego.me.R;

public class AgentErrorListener implements l.a_2 {
    public final AgentRegisterActivity activity;

    public AgentErrorListener(AgentRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(VolleyError error) {
        // Shows the no-connection message for any error, then dismisses the progress dialog.
        error.printStackTrace();
        a_2.L(activity, R.string.no_internet_connection, activity, 0);
        activity.progressDialog.dismiss();
    }
}
