/*
 * Handles a Volley error on the charge request by showing the "check internet connection" text in
 * the helper's loading dialog and printing the error's stack trace.
 */
package app.billing;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import live.vego.me.R;

public class ChargeErrorListener implements Response.ErrorListener {
    public final BillingHelper controller;

    public ChargeErrorListener(BillingHelper controller) {
        this.controller = controller;
    }

    @Override
    public void onErrorResponse(VolleyError e) {
        controller.loadingDialog.showError(controller.context.getString(R.string.checkInternetConnection));

        e.printStackTrace();
    }
}
