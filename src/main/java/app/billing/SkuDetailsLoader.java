/*
 * Listens for the billing client's connection setup. On code 0 it fills the helper's SKU params
 * builder with a copy of the configured SKU list and the "inapp" type, then queries details into a
 * SkuDetailsCallback. Any other code shows a "can't connect" toast.
 */
package app.billing;

import android.widget.Toast;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

import java.util.ArrayList;

import live.vego.me.R;
import android.text.TextUtils;
import java.util.List;

public class SkuDetailsLoader implements BillingClientStateListener {
    public final BillingHelper controller;

    public SkuDetailsLoader(BillingHelper controller) {
        this.controller = controller;
    }

    @Override
    public void onBillingSetupFinished(BillingResult result) {
        if (result.getResponseCode() == 0) {

            BillingHelper control = controller;
            // A fresh ArrayList is passed, so later edits to skuList do not change the list handed
            // to the builder.
            control.purchaseRegistry.setSkusList(new ArrayList<>(control.skuList));
            control.purchaseRegistry.setType("inapp");

            SkuDetailsCallback listener = new SkuDetailsCallback(controller);
            // query the product details for the configured SKUs
            control.billingClient.querySkuDetailsAsync(control.purchaseRegistry.build(), listener);
        } else {
            Toast.makeText(controller.context, controller.context.getResources().getString(R.string.cantconnectbilling), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A disconnect is ignored; no reconnect is started here, and details are queried only after a
     * successful setup.
     */
    @Override
    public void onBillingServiceDisconnected() {
    }
}
