package app.listener;

import c.b.c.a.a_2;
import c.b.d.l;

import com.android.volley.VolleyError;

import live.vego.me.Activites.EditProfileActivity;
import live.vego.me.R;

public class EditProfileErrorDismisser implements l.a_2 {

    public final EditProfileActivity activity;

    public EditProfileErrorDismisser(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(VolleyError error) {
        error.printStackTrace();
        // Any failure is reported as a connection problem, whatever its cause.
        a_2.M(activity, R.string.no_internet_connection, activity, 0);
        // Dismissed so the dialog never stays up after a failure.
        activity.progressDialog.dismiss();
    }
}
