package app.billing;

import android.app.Activity;
import android.util.Log;

/**
 * Called after acknowledgement; applies the balance on the UI thread whatever the billing result
 * code is.
 */
public class AcknowledgeCallback implements c.b.a.a.b_2 {
    public final BillingHelper controller;
    public final int balance;

    public AcknowledgeCallback(BillingHelper controller, int balance) {
        this.controller = controller;
        this.balance = balance;
    }

    public void a(c.b.a.a.g_2 billingResult) {
        Log.e("onAcknowledgeP", billingResult.b + "acknow");
        ((Activity) controller.context).runOnUiThread(new ChargeSuccessRunnable(controller, balance));
    }
}
