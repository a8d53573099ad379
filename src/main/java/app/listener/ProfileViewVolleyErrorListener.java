/*
 * Error callback for profile-view requests that only prints the stack trace. No toast or dialog
 * change follows, so the screen stays as it was.
 */
package app.listener;

import com.android.volley.Response;

import com.android.volley.VolleyError;

import live.vego.me.Activites.ProfileViewActivity;

public class ProfileViewVolleyErrorListener implements Response.ErrorListener {

    public final ProfileViewActivity activity;

    public ProfileViewVolleyErrorListener(ProfileViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
    }
}
