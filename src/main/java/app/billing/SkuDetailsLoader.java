package app.billing;

import android.text.TextUtils;
import android.widget.Toast;

import c.b.a.a.e0;
import c.b.a.a.o;
import c.b.a.a.x;
import c.b.a.a.z;

import java.util.ArrayList;
import java.util.List;

import live.vego.me.R;

/**
 * Runs when the billing connection setup finishes; on success it queries in-app product details
 * for the helper's SKU list.
 */
public class SkuDetailsLoader implements c.b.a.a.e_2 {
    public final BillingHelper controller;

    public SkuDetailsLoader(BillingHelper controller) {
        this.controller = controller;
    }

    public void a(c.b.a.a.g_2 result) {
        // Response code 0 means the connection succeeded; anything else only shows a toast.
        if (result.a == 0) {

            BillingHelper control = controller;
            // Copies the SKU list, so later changes to skuList do not affect this query.
            control.purchaseRegistry.b = new ArrayList<>(control.skuList);
            control.purchaseRegistry.a = "inapp";

            String type = control.purchaseRegistry.a;
            if (type == null) {
                throw new IllegalArgumentException("SKU type must be set");
            }
            List<String> skuList = control.purchaseRegistry.b;
            if (skuList == null) {
                throw new IllegalArgumentException("SKU list or SkuWithOffer list must be set");
            }
            SkuDetailsCallback listener = new SkuDetailsCallback(controller);
            c.b.a.a.d_2 client = (c.b.a.a.d_2) control.billingClient;
            // query the product details for the configured SKUs
            if (!client.a()) {
                listener.a(x.k, null);
            } else if (!TextUtils.isEmpty(type)) {
                ArrayList items = new ArrayList<>();
                for (String sku : skuList) {
                    // An empty SKU aborts the whole query with an exception.
                    if (TextUtils.isEmpty(sku)) {
                        throw new IllegalArgumentException("SKU must be set.");
                    }
                    items.add(new z(sku));
                }
                // The query has a 30 second timeout; a null return means it could not be
                // scheduled, and the client's current result is reported instead.
                if (client.f(new e0(client, type, items, listener), 30000L, new o(listener), client.b()) == null) {
                    listener.a(client.d(), null);
                }
            } else {
                c.e.b.c.i.l.i_2.j("BillingClient", "Please fix the input params. SKU type can't be empty.");
                listener.a(x.f, null);
            }
        } else {
            Toast.makeText(controller.context, controller.context.getResources().getString(R.string.cantconnectbilling), Toast.LENGTH_SHORT).show();
        }
    }
}
