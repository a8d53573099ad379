package app.billing;

import android.app.Activity;
import android.util.Log;

/**
 * Called after consumption; only a successful result with a non-zero balance applies the charge.
 */
public class ConsumeCallback implements c.b.a.a.i_2 {
    public final BillingHelper controller;
    public final int balance;

    public ConsumeCallback(BillingHelper controller, int balance) {
        this.controller = controller;
        this.balance = balance;
    }

    public void a(c.b.a.a.g_2 billingResult, String s) {
        Log.e("consume", billingResult.b + "consume");
        if (billingResult.a == 0) {
            // A zero balance is used for canceled or already-owned purchases, so nothing is
            // credited.
            if (balance != 0)
                ((Activity) controller.context).runOnUiThread(new ChargeSuccessRunnable(controller, balance));
        }
    }
}
