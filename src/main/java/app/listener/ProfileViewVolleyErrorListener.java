package app.listener;

import c.b.d.l;

import com.android.volley.VolleyError;

import live.vego.me.Activites.ProfileViewActivity;

public class ProfileViewVolleyErrorListener implements l.a_2 {

    public final ProfileViewActivity activity;

    public ProfileViewVolleyErrorListener(ProfileViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(VolleyError error) {
        // Failures are only logged; the user sees nothing.
        error.printStackTrace();
    }
}
