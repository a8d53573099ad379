/*
 * Clicking withdraws acceptance of the join-agency terms on the activity held by the dialog's
 * listener. The box icon turns to the gray unchecked drawable, agreed becomes false, and the
 * dialog closes.
 */
package app.dialog;

import android.view.View;

import live.vego.me.Activites.AgencyDialogListener;
import live.vego.me.R;
import live.vego.me.Activites.JoinAgencyActivity;

public class AgencyUncheckOnClickListener implements View.OnClickListener {
    public final AgreeJoinAgencyDialog dialog;

    public AgencyUncheckOnClickListener(AgreeJoinAgencyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The dialog's listener must be an AgencyDialogListener, or this cast
        // throws.
        AgencyDialogListener listener = (AgencyDialogListener) dialog.listener;
        listener.activity.checkBoxBtn.setImageDrawable(listener.activity.getResources().getDrawable(R.drawable.ic_check_box_unchecked_gray));
        // This undoes the flag that the check listener sets to true.
        listener.activity.agreed = false;
        dialog.dismiss();
    }
}
