/*
 * Click handler that records the agreement by saving the string "true" under the "IsAgreeAlert"
 * preference and then dismisses the dialog it was built with.
 */
package app.dialog;

import android.view.View;

import app.util.AppUtils;

public class AgreeClickListener implements View.OnClickListener {

    public final AgreementDialog dialog;

    public AgreeClickListener(AgreementDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        AppUtils.savePreference(dialog.context, "IsAgreeAlert", String.valueOf(true));
        dialog.dismiss();
    }

}
