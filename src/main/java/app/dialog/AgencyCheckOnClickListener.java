/*
 * Clicking marks the join-agency terms as accepted on the activity held by the dialog's listener.
 * The box icon turns to the green checked drawable, agreed becomes true, and the dialog closes.
 */
package app.dialog;

import android.view.View;

import live.vego.me.Activites.AgencyDialogListener;
import live.vego.me.R;
import live.vego.me.Activites.JoinAgencyActivity;

public class AgencyCheckOnClickListener implements View.OnClickListener {
    public final AgreeJoinAgencyDialog dialog;

    public AgencyCheckOnClickListener(AgreeJoinAgencyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The dialog's listener must be an AgencyDialogListener, or this cast
        // throws.
        AgencyDialogListener listener = (AgencyDialogListener) dialog.listener;
        listener.activity.checkBoxBtn.setImageDrawable(listener.activity.getResources().getDrawable(R.drawable.ic_check_box_checked_green));
        listener.activity.agreed = true;
        // Closing comes last, after the activity's icon and flag are set.
        dialog.dismiss();
    }
}
