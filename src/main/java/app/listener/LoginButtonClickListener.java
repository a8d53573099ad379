/*
 * Click handler for the login button. Each tap starts a login request on the login activity,
 * passing 0 and null.
 */
package app.listener;

import android.view.View;

import live.vego.me.Activites.LoginActivity;

public final class LoginButtonClickListener implements View.OnClickListener {

    public final LoginActivity activity;

    public LoginButtonClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.sendLoginRequest(0, null);
    }
}
