/*
 * Click handler that closes the agreement dialog and then finishes its activity; the dialog's
 * context must be an Activity or the cast throws.
 */
package app.dialog;

import android.app.Activity;
import android.view.View;

public class ExitClickListener implements View.OnClickListener {

    public final AgreementDialog dialog;

    public ExitClickListener(AgreementDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        ((Activity) dialog.context).finish();
    }

}
