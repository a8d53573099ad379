/*
 * Handles the billing library's consume result. With response code 0 and a nonzero balance it
 * posts ChargeSuccessRunnable to the UI thread; in every other case it only logs.
 */
package app.billing;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;

public class ConsumeCallback implements ConsumeResponseListener {
    public final BillingHelper controller;
    public final int balance;

    public ConsumeCallback(BillingHelper controller, int balance) {
        this.controller = controller;
        this.balance = balance;
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
        Log.e("consume", billingResult.getDebugMessage() + "consume");
        // Response code 0 is the billing library's OK code.
        if (billingResult.getResponseCode() == 0) {
            // PurchaseResultHandler passes a balance of 0 when it consumes a repeated or canceled
            // purchase, so those consumptions end without any success message.
            if (balance != 0)
                ((Activity) controller.context).runOnUiThread(new ChargeSuccessRunnable(controller, balance));
        }
    }
}
