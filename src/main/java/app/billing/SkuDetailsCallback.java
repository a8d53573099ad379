/*
 * Receives SKU detail results and stores each one under its SKU in the helper's productMap. It
 * then hands the whole map to the listener while the activity still exists.
 */
package app.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

public class SkuDetailsCallback implements SkuDetailsResponseListener {

    public final BillingHelper controller;

    public SkuDetailsCallback(BillingHelper controller) {
        this.controller = controller;
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
        // With no list, a listener still gets the map as it stands, which may hold entries from
        // earlier queries. This branch does not check whether the activity is destroyed.
        if (controller.listener != null && list == null) {
            controller.listener.onProductsLoaded(controller.productMap);
            return;
        }

        if (list == null) return;
        for (int i = 0; i < list.size(); i++) {
            // A repeated SKU overwrites the earlier entry, so the map keeps one detail per SKU.
            controller.productMap.put(list.get(i).getSku(), list.get(i));
        }

        if (controller.listener != null && !((Activity) controller.context).isDestroyed()) {
            controller.listener.onProductsLoaded(controller.productMap);
        }
    }
}
