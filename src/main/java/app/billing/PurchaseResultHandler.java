package app.billing;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import app.dialog.LoadingChargeDialog;

import c.b.a.a.h0;
import c.b.a.a.i0;
import c.b.a.a.j_2;
import c.b.a.a.x;
import c.b.d.l;

import live.vego.me.Activites.SplashActivity;
import live.vego.me.R;

import org.json.JSONObject;

/**
 * Handles the server's response to a purchase check: credits the balance on success, otherwise
 * shows errors and consumes the purchase where needed.
 */
public class PurchaseResultHandler implements l.b_2 {

    public final BillingHelper controller;
    public final j_2 purchase;

    public PurchaseResultHandler(BillingHelper controller, j_2 purchase) {
        this.controller = controller;
        this.purchase = purchase;
    }


    @Override
    public void a(Object obj) {
        JSONObject response = (JSONObject) obj;
        Log.e("rrrrrrrr", response.toString());
        boolean success = response.optBoolean("success", false);
        // The server sends isOneTime as a number; any positive value marks a one-time product.
        boolean isOnetime = response.optInt("isOneTime") > 0;
        if (success) {
            int balance = response.optInt("balance");

            if (isOnetime) {
                String id = response.optString("skuId");
                // Marks the matching product as not auto-renewing; stops at the first match.
                for (int i = 0; i < SplashActivity.currentUser.products.size(); i++) {
                    ProductItem item = SplashActivity.currentUser.products.get(i);
                    if (item.sku.equals(id)) {
                        item.isAutoRenew = false;
                        break;
                    }
                }

                // acknowledge the one-time purchase
                JSONObject purchaseJson = purchase.c;
                // Prefers "token" and falls back to "purchaseToken"; optString never returns null,
                // so the check below does not throw.
                String token = purchaseJson.optString("token", purchaseJson.optString("purchaseToken"));
                if (token == null) {
                    throw new IllegalArgumentException("Purchase token must be set");
                }
                c.b.a.a.a_2 params = new c.b.a.a.a_2();
                params.a = token;
                AcknowledgeCallback callback = new AcknowledgeCallback(controller, balance);
                c.b.a.a.d_2 client = (c.b.a.a.d_2) controller.billingClient;
                if (!client.a()) {
                    callback.a(x.k);
                    return;
                }
                if (TextUtils.isEmpty(params.a)) {
                    c.e.b.c.i.l.i_2.j("BillingClient", "Please provide a valid purchase token.");
                    callback.a(x.h);
                    return;
                }
                // Skips acknowledgement and reports an error result when the client has not
                // enabled this feature.
                if (!client.l) {
                    callback.a(x.b);
                    return;
                }
                // A null return means the acknowledge task was not scheduled; its error result
                // goes straight to the callback.
                if (client.f(new h0(client, params, callback), 30000L, new i0(callback), client.b()) == null) {
                    callback.a(client.d());
                }
            } else {
                // Non one-time products are consumed so they can be bought again; balance is
                // applied after consumption.
                BillingHelper.consumePurchase(controller, purchase, balance);
            }
            return;
        }

        String msg = response.optString("msg");
        boolean canceled = response.optBoolean("isCanceled");
        int errorCode = response.optInt("code");

        if (!msg.isEmpty()) {
            d.a.a.e_2.b(controller.context, msg, Toast.LENGTH_SHORT).show();
            LoadingChargeDialog loadingDialog = controller.loadingDialog;
            ((Activity) loadingDialog.context).runOnUiThread(new LoadingChargeDialog.ErrorAnimationTask(loadingDialog, msg));
        }

        // Code 7 is treated as an item already owned: one-time items show an error, other items
        // are consumed with no balance change.
        if (errorCode == 7) {
            if (isOnetime) {
                d.a.a.e_2.b(controller.context, controller.context.getString(R.string.purchased_item_before), Toast.LENGTH_SHORT).show();
                controller.loadingDialog.showError(controller.context.getString(R.string.purchased_item_before));
            } else {
                BillingHelper.consumePurchase(controller, purchase, 0);
            }
        }

        // Canceled purchases are consumed with a zero balance, so no success UI appears.
        if (canceled) {
            BillingHelper.consumePurchase(controller, purchase, 0);
        }

        // Every failure path ends with the generic charge failure message, even after the messages
        // above.
        controller.loadingDialog.showError(controller.context.getString(R.string.charge_balance_faild));
    }
}
