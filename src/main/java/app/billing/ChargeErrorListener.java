package app.billing;

import c.b.d.l;

import com.android.volley.VolleyError;

import live.vego.me.R;

/**
 * Network failure while verifying a charge; shows the connectivity error in the loading dialog.
 */
public class ChargeErrorListener implements l.a_2 {
    public final BillingHelper controller;

    public ChargeErrorListener(BillingHelper controller) {
        this.controller = controller;
    }

    @Override
    public void a(VolleyError e) {
        controller.loadingDialog.showError(controller.context.getString(R.string.checkInternetConnection));

        e.printStackTrace();
    }
}
