package app.listener;

import c.b.c.a.a_2;
import c.b.d.l;

import com.android.volley.VolleyError;

import live.vego.me.Activites.AgentRegisterActivity;
import live.vego.me.R;

public class AgentRegisterVolleyErrorListener implements l.a_2 {

    public final AgentRegisterActivity activity;

    public AgentRegisterVolleyErrorListener(AgentRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(VolleyError error) {
        error.printStackTrace();
        // Any failure is reported as a connection problem, whatever its cause.
        a_2.L(activity, R.string.no_internet_connection, activity, 0);
        // Dismissed so a failed request never leaves the dialog up.
        activity.progressDialog.dismiss();
    }
}
