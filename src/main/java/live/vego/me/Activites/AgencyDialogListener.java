/*
 * Binds an AgreeJoinAgencyDialog agreement listener to the JoinAgencyActivity that opened the
 * dialog, which is kept in a final field.
 */
package live.vego.me.Activites;

import app.dialog.AgreeJoinAgencyDialog;

public class AgencyDialogListener implements AgreeJoinAgencyDialog.AgreeListener {

    public final JoinAgencyActivity activity;

    public AgencyDialogListener(JoinAgencyActivity agencyActivity) {
        this.activity = agencyActivity;
    }

}
