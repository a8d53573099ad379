/*
 * Allow-button handler for PermissionRequestDialog: it asks App to request permissions with the
 * dialog's context, then dismisses the dialog, in that order.
 */
package app.dialog;

import android.view.View;

import live.vego.me.App;

public class PermissionAllowListener implements View.OnClickListener {
    public final PermissionRequestDialog dialog;

    public PermissionAllowListener(PermissionRequestDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        App.requestPermissions(dialog.context);
        dialog.dismiss();
    }
}
