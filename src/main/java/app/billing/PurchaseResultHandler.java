/*
 * Processes the server's JSON reply after a purchase is sent for verification. On success, a
 * one-time product is marked non-renewing and acknowledged, with AcknowledgeCallback leading to
 * ChargeSuccessRunnable; other products go to BillingHelper.consumePurchase with the returned
 * balance. On failure it shows any server message and applies code 7 by purchase type. It also
 * consumes canceled purchases with a zero balance and falls back to a generic failure text when
 * nothing specific was shown.
 */
package app.billing;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import app.dialog.ErrorAnimationTask;
import app.dialog.LoadingChargeDialog;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.Purchase;
import com.android.volley.Response;

import es.dmoral.toasty.Toasty;

import live.vego.me.Activites.SplashActivity;
import live.vego.me.R;

import org.json.JSONObject;
import android.text.TextUtils;

public class PurchaseResultHandler implements Response.Listener {

    public final BillingHelper controller;
    public final Purchase purchase;

    public PurchaseResultHandler(BillingHelper controller, Purchase purchase) {
        this.controller = controller;
        this.purchase = purchase;
    }


    @Override
    public void onResponse(Object obj) {
        JSONObject response = (JSONObject) obj;
        Log.e("rrrrrrrr", response.toString());
        boolean success = response.optBoolean("success", false);
        // "isOneTime" is read as an int, so any positive value marks a one-time product and a
        // missing key counts as not one-time.
        boolean isOnetime = response.optInt("isOneTime") > 0;
        if (success) {
            int balance = response.optInt("balance");

            if (isOnetime) {
                String id = response.optString("skuId");
                // Only the first product with a matching SKU is updated. When none matches,
                // nothing changes here but the purchase is still acknowledged.
                for (int i = 0; i < SplashActivity.currentUser.products.size(); i++) {
                    ProductItem item = SplashActivity.currentUser.products.get(i);
                    if (item.sku.equals(id)) {
                        item.isAutoRenew = false;
                        break;
                    }
                }

                // acknowledge the one-time purchase
                AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                // The balance travels with the callback so the success step can store it once the
                // acknowledgement returns.
                AcknowledgeCallback callback = new AcknowledgeCallback(controller, balance);
                // A client that is not ready, or a missing token, is reported to the callback by
                // the library.
                controller.billingClient.acknowledgePurchase(params, callback);
            } else {
                // Products that are not one-time are consumed with the returned balance, which
                // lets ConsumeCallback report success.
                BillingHelper.consumePurchase(controller, purchase, balance);
            }
            // Returning here keeps a successful reply out of the error handling below.
            return;
        }

        String msg = response.optString("msg");
        boolean canceled = response.optBoolean("isCanceled");
        int errorCode = response.optInt("code");

        // optString gives "" for a missing "msg", so this block runs only for a non-empty server
        // message.
        if (!msg.isEmpty()) {
            Toasty.error(controller.context, msg, Toast.LENGTH_SHORT).show();
            LoadingChargeDialog loadingDialog = controller.loadingDialog;
            ((Activity) loadingDialog.context).runOnUiThread(new ErrorAnimationTask(loadingDialog, msg));
        }

        // Example: msg "" with code 7 and isOneTime 1 shows the "bought before" error and skips
        // the generic text. The same reply with isOneTime 0 consumes with balance 0 and then shows
        // the generic failure.
        if (errorCode == 7) {
            if (isOnetime) {
                Toasty.error(controller.context, controller.context.getString(R.string.purchased_item_before), Toast.LENGTH_SHORT).show();
                controller.loadingDialog.showError(controller.context.getString(R.string.purchased_item_before));
            } else {
                BillingHelper.consumePurchase(controller, purchase, 0);
            }
        }

        // A canceled purchase is consumed with balance 0, so ConsumeCallback posts no success
        // message for it.
        if (canceled) {
            BillingHelper.consumePurchase(controller, purchase, 0);
        }

        // The generic charge failure message is shown only when no specific error was shown above.
        if (msg.isEmpty() && !(errorCode == 7 && isOnetime))
            controller.loadingDialog.showError(controller.context.getString(R.string.charge_balance_faild));
    }
}
