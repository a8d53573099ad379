/*
 * Click handler for the login button of LoginRequireDialog, opening LoginActivity from the
 * dialog's context and then closing the dialog.
 */
package app.dialog;

import android.content.Intent;
import android.view.View;

import live.vego.me.Activites.LoginActivity;
import live.vego.me.Activites.SplashActivity;

public class LoginRedirectListener implements View.OnClickListener {

    public final LoginRequireDialog dialog;

    public LoginRedirectListener(LoginRequireDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The same test that opened the dialog (ProfileFragment): points 0 is a device account.
        if (SplashActivity.currentUser.registerType == 0) {
            // For any other registerType the click does nothing and the dialog stays open.
            Intent intent = new Intent(dialog.context, LoginActivity.class);
            dialog.context.startActivity(intent);
            dialog.dismiss();
        }
    }
}
