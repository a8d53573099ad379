/*
 * Reusable click listener that holds one dialog and dismisses it on any click of the view it is
 * set on.
 */
package app.dialog;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the dialog it was given.
 */
public class DialogDismissClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public DialogDismissClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
