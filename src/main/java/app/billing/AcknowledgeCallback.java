/*
 * Receives the billing library's acknowledgement result for a purchase. It then posts a
 * ChargeSuccessRunnable on the UI thread, carrying the balance this callback was built with.
 */
package app.billing;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

public class AcknowledgeCallback implements AcknowledgePurchaseResponseListener {
    public final BillingHelper controller;
    public final int balance;

    public AcknowledgeCallback(BillingHelper controller, int balance) {
        this.controller = controller;
        this.balance = balance;
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        // The result is only logged, so the success step runs whatever response code comes back.
        // The cast requires the helper's context to be an Activity.
        Log.e("onAcknowledgeP", billingResult.getDebugMessage() + "acknow");
        ((Activity) controller.context).runOnUiThread(new ChargeSuccessRunnable(controller, balance));
    }
}
