package app.dialog;

import android.content.Intent;
import android.view.View;

import live.vego.me.Activites.LoginActivity;
import live.vego.me.Activites.SplashActivity;

/**
 * Opens the login screen from the login-required dialog.
 */
public class LoginRedirectListener implements View.OnClickListener {

    public final LoginRequireDialog dialog;

    public LoginRedirectListener(LoginRequireDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // An id of 0 means nobody is signed in; a logged-in user's click leaves the dialog open.
        if (SplashActivity.currentUser.userId == 0) {
            Intent intent = new Intent(dialog.context, LoginActivity.class);
            dialog.context.startActivity(intent);
            dialog.dismiss();
        }
    }
}
