/*
 * On confirm, hands the dialog's languages to its listener's onLanguagesSelected and then closes
 * the dialog.
 */
package app.dialog;

import android.view.View;

public class ConfirmDialogClickListener implements View.OnClickListener {
    public final LangSelectDialog dialog;

    public ConfirmDialogClickListener(LangSelectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.listener.onLanguagesSelected(dialog.languages);
        dialog.dismiss();
    }
}
