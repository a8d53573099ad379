package app.billing;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import app.dialog.LoadingChargeDialog;

import app.net.request.ApiJsonRequest;
import app.net.request.RequestQueueProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import live.vego.me.R;
import live.vego.me.utils.volley.Api;

import org.json.JSONException;
import org.json.JSONObject;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import com.android.billingclient.api.ProxyBillingActivity;
import java.util.Iterator;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Implements PurchasesUpdatedListener so that onPurchasesUpdated(...) receives purchase updates;
 * context must be an Activity because both onPurchasesUpdated(...) and launchPurchaseFlow cast it
 * to one.
 */
public class BillingHelper implements PurchasesUpdatedListener {

    public LoadingChargeDialog loadingDialog;
    public Context context;
    public PurchaseListener listener;

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        Log.e("onPurchaseUpdate", "on purchase update " + billingResult.getResponseCode());
        if (purchases != null && purchases.size() > 0) {
            for (int i = 0; i < purchases.size(); i++) {
                Purchase purchase = purchases.get(i);

                try {
                    Activity activity = (Activity) context;
                    // The dialog is only shown while the activity is still alive; the message text
                    // is updated either way.
                    if (!activity.isFinishing() && !loadingDialog.isShowing())
                        loadingDialog.show();
                    loadingDialog.messageText.setText(context.getString(R.string.purchase_checking));

                    // The purchase's original JSON is sent as the request body; a parse error
                    // skips that purchase only, and the rest are still sent.
                    JSONObject jsonObject = new JSONObject(purchase.getOriginalJson());

                    // Send the purchase to the server for verification
                    ApiJsonRequest request = new ApiJsonRequest(
                            context, 1, Api.purchaseVerifyAction,
                            jsonObject, new PurchaseResultHandler(this, purchase), new ChargeErrorListener(this)
                    );
                    RequestQueueProvider.getRequestQueue(context).add(request);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if(loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    /**
     * Closes the dialog, ends the billing connection and drops the listener so that no callback
     * reaches a destroyed screen.
     */
    public void endConnection(){
        Log.e("ondestroyBilling","destroy loading dialog");
        if (loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        if (billingClient != null) {
            billingClient.endConnection();
        }
        this.listener = null;
    }

    public ArrayList<String> skuList;
    public SkuDetailsParams.Builder purchaseRegistry;

    // Consumes the purchase; the result goes to a ConsumeCallback
    public static void consumePurchase(BillingHelper helper, Purchase purchase, final int quantity){
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        // When the client is not ready, the library reports that result to the callback and
        // nothing is submitted.
        helper.billingClient.consumeAsync(consumeParams, new ConsumeCallback(helper, quantity));
    }

    public BillingClient billingClient;
    public HashMap<String,SkuDetails> productMap = new HashMap<>();

    public interface PurchaseListener {
        void onProductsLoaded(HashMap<String, SkuDetails> skuDetails);
        void onFinished();
    }

    /**
     * Starts the purchase flow for one product; a not-ready client only shows a toast and returns.
     */
    public void launchPurchaseFlow(SkuDetails details)
    {
        if (!billingClient.isReady()) {
            Toast.makeText(context, context.getString(R.string.billingNotReady), Toast.LENGTH_SHORT).show();
            return;
        }

        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setSkuDetails(details)
                .build();
        BillingResult billingResult = billingClient.launchBillingFlow((Activity) context, params);

        // Any non-zero result code shows one generic toast; success comes back through
        // onPurchasesUpdated(...).
        if(billingResult.getResponseCode() != 0){
            Toast.makeText(context,"Error occure!", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Connects to billing only when values is non-empty; otherwise billingClient stays null and
     * launchPurchaseFlow would fail when it uses it.
     */
    public BillingHelper(Context context, ArrayList<ProductItem> values, PurchaseListener listener)
    {
        this.context = context;
        this.listener = listener;
        this.loadingDialog = new LoadingChargeDialog(context);

        if (values.size() > 0) {
            ArrayList<String> listInapps = new ArrayList<>();

            for (ProductItem item : values) {
                listInapps.add(item.sku);
            }

            this.skuList = listInapps;

            purchaseRegistry = SkuDetailsParams.newBuilder();

            billingClient = BillingClient.newBuilder(context)
                    .enablePendingPurchases()
                    .setListener(this)
                    .build();

            SkuDetailsLoader connectionListener = new SkuDetailsLoader(this);

            // Connect to the Play billing service
            // the result, including "billing unavailable"
            // when the device has no store, comes back to SkuDetailsLoader.
            billingClient.startConnection(connectionListener);
        }
    }

}
