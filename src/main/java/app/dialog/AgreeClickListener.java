package app.dialog;

import android.view.View;

import core.utils.AppUtils;

/**
 * Stores acceptance of the agreement alert as the string "true".
 */
public class AgreeClickListener implements View.OnClickListener {

    public final AgreementDialog dialog;

    public AgreeClickListener(AgreementDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        AppUtils.putString(dialog.context, "IsAgreeAlert", String.valueOf(true));
        dialog.dismiss();
    }

}
