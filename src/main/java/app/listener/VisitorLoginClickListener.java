/*
 * Click listener that opens the visitor login's imagePicker.
 */
package app.listener;

import android.view.View;

import live.vego.me.Activites.VisitorLogin;

public final class VisitorLoginClickListener implements View.OnClickListener {
    public final VisitorLogin login;

    @Override
    public final void onClick(View view) {
        this.login.imagePicker.show();
    }

    public VisitorLoginClickListener(VisitorLogin login) {
        this.login = login;
    }
}
