/*
 * Handles a click in MeetGenderDialog by opening ChargeActivity from the dialog's context and then
 * closing the dialog.
 */
package app.dialog;

import android.content.Intent;
import android.view.View;

import live.vego.me.Activites.ChargeActivity;

public class ChargeClickListener implements View.OnClickListener {
    public final MeetGenderDialog dialog;

    public ChargeClickListener(final MeetGenderDialog meetGenderDialog) {
        dialog = meetGenderDialog;
    }


    public void onClick(final View view) {
        Intent intent = new Intent(dialog.context, ChargeActivity.class);
        dialog.context.startActivity(intent);
        // The isShowing check keeps dismiss from running on a dialog that is already gone.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
