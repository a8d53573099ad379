/*
 * Handles a click by calling onConfirm on the confirm dialog's callback and only then dismissing
 * that dialog.
 */
package app.dialog;

import android.view.View;

public class ActionClickListener implements View.OnClickListener {
    public final ConfirmBlockDialog dialog;

    public ActionClickListener(ConfirmBlockDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.callback.onConfirm();
        dialog.dismiss();
    }
}
