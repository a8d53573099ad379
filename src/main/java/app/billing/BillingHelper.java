package app.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import c.b.a.a.c0;
import c.b.a.a.d0;
import c.b.a.a.f0;
import c.b.a.a.f_2;
import c.b.a.a.g0;
import c.b.a.a.j_2;
import c.b.a.a.k_2;
import c.b.a.a.l;
import c.b.a.a.m;
import c.b.a.a.p;
import c.b.a.a.q;
import c.b.a.a.w;
import c.b.a.a.x;
import c.e.b.c.i.l.i_2;
import c.e.b.c.i.l.s;

import com.android.billingclient.api.ProxyBillingActivity;

import app.dialog.LoadingChargeDialog;

import app.net.request.ApiJsonRequest;
import app.net.request.RequestQueueProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import live.vego.me.R;
import live.vego.me.utils.volley.Api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements k_2 so that c(...) receives purchase updates; context must be an Activity because
 * both c(...) and launchPurchaseFlow cast it to one.
 */
public class BillingHelper implements k_2 {

    public LoadingChargeDialog loadingDialog;
    public Context context;
    public PurchaseListener listener;

    @Override
    public void c(c.b.a.a.g_2 billingResult, List<j_2> purchases) {
        Log.e("onPurchaseUpdate", "on purchase update " + billingResult.a);
        if (purchases != null && purchases.size() > 0) {
            for (int i = 0; i < purchases.size(); i++) {
                j_2 purchase = purchases.get(i);

                try {
                    Activity activity = (Activity) context;
                    // The dialog is only shown while the activity is still alive; the message text
                    // is updated either way.
                    if (!activity.isFinishing() && !loadingDialog.isShowing())
                        loadingDialog.show();
                    loadingDialog.messageText.setText(context.getString(R.string.purchase_checking));

                    // purchase.a is parsed as JSON and sent as the request body; a parse error
                    // skips that purchase only, and the rest are still sent.
                    JSONObject jsonObject = new JSONObject(purchase.a);

                    // Send the purchase to the server for verification
                    ApiJsonRequest request = new ApiJsonRequest(
                            context, 1, Api.purchaseVerifyAction,
                            jsonObject, new PurchaseResultHandler(this, purchase), new ChargeErrorListener(this)
                    );
                    RequestQueueProvider.getInstance(context).addToRequestQueue(request);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if(loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    /**
     * Closes the dialog and drops the listener so that no callback reaches a destroyed screen.
     */
    public void destroy(){
        Log.e("ondestroyBilling","destroy loading dialog");
        if (loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        this.listener = null;
    }

    public ArrayList<String> skuList;
    public m purchaseRegistry;

    // Consumes the purchase; the result goes to a ConsumeCallback
    public static void consume(BillingHelper helper, j_2 purchase, final int quantity){
        JSONObject object = purchase.c;
        // Prefers the "token" field and falls back to "purchaseToken"; optString returns an empty
        // string, not null, when both are absent.
        String purchaseToken = object.optString("token", object.optString("purchaseToken"));
        if (purchaseToken == null) {
            throw new IllegalArgumentException("Purchase token must be set");
        }
        c.b.a.a.h_2 consumeParams = new c.b.a.a.h_2();
        consumeParams.a = purchaseToken;

        final c.b.a.a.c_2 billingClient = helper.billingClient;
        final ConsumeCallback listener = new ConsumeCallback(helper, quantity);
        c.b.a.a.d_2 baseBillingClient =
                (c.b.a.a.d_2) billingClient;

        // When the client reports not ready, the callback gets x.k straight away and nothing is
        // submitted.
        if (!baseBillingClient.a()) {
            listener.a(x.k,
                    consumeParams.a);
        } else if (baseBillingClient.f(
                new f0(baseBillingClient, consumeParams, listener),
                30000L,
                new g0(listener, consumeParams),
                baseBillingClient.b()) == null) {
            listener.a(baseBillingClient.d(),
                    consumeParams.a);
        }
    }

    public c.b.a.a.c_2 billingClient;
    public HashMap<String,l> productMap = new HashMap<>();

    public interface PurchaseListener {
        void onProductsLoaded(HashMap<String, l> skuDetails);
        void onFinished();
    }

    /**
     * Starts the purchase flow for one product; a not-ready client only shows a toast and returns.
     */
    public void launchPurchaseFlow(l details)
    {
        if (!billingClient.a()) {
            Toast.makeText(context, context.getString(R.string.billingNotReady), Toast.LENGTH_SHORT).show();
            return;
        }

        List<l> detailsList = new ArrayList<>();
        detailsList.add(details);

        // With a single element the list is never empty, so this is always true here; the checks
        // keep the same rules as a multi-item list.
        boolean containsDelicensedSkus = !detailsList.isEmpty();
        if (!containsDelicensedSkus) {
            throw new IllegalArgumentException("Details of the products must be provided.");
        }
        // Checks that the list contains non-null item.
        if (detailsList.contains(null)) {
            throw new IllegalArgumentException("SKU cannot be null.");
        }
        // Items must share type and package name, except where either side is "play_pass_subs".
        if (detailsList.size() > 1) {
            l firstDetails = detailsList.get(0);
            String skuType = firstDetails.c();
            int size = detailsList.size();
            for (int i = 0; i < size; i++) {
                l other = detailsList.get(i);
                if (!skuType.equals("play_pass_subs") && !other.c().equals("play_pass_subs") && !skuType.equals(other.c())) {
                    throw new IllegalArgumentException("SKUs should have the same type.");
                }
            }
            String skuPackage = firstDetails.d();
            int sizeForPackage = detailsList.size();
            for (int i = 0; i < sizeForPackage; i++) {
                l other = detailsList.get(i);
                if (!skuType.equals("play_pass_subs") && !other.c().equals("play_pass_subs") && !skuPackage.equals(other.d())) {
                    throw new IllegalArgumentException("All SKUs must have the same package name.");
                }
            }
        }

        f_2 params = new f_2();
        params.a = containsDelicensedSkus && !detailsList.get(0).d().isEmpty();
        params.b = null;
        params.c = null;
        // Both old-purchase inputs are null, so hasOldSku is always 0 and this check never throws
        // here.
        int hasOldSku = TextUtils.isEmpty(null) && TextUtils.isEmpty(null) ? 0 : 1;
        boolean hasExternalTransactionId = !TextUtils.isEmpty(null);
        if (hasOldSku != 0 && hasExternalTransactionId) {
            throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
        }
        f_2.b_2 updateParams = new f_2.b_2();
        updateParams.a = null;
        updateParams.b = 0;
        params.d = updateParams;
        params.f = new ArrayList<>(detailsList);
        params.g = false;
        s productDetailsParamsList = s.p();
        params.e = productDetailsParamsList;

        Activity activity = (Activity) context;
        c.b.a.a.d_2 baseBillingClient = (c.b.a.a.d_2) billingClient;
        c.b.a.a.g_2 billingResult;
        // Every failure branch sets billingResult, reports it through c(...) and leaves this
        // labelled block, so the final check below sees exactly one result.
        launch: {
            if (!baseBillingClient.a()) {
                billingResult = x.k;
                baseBillingClient.c(billingResult);
            } else {
                ArrayList<l> skus = new ArrayList<>();
                skus.addAll(params.f);
                s productParams = params.e;
                Iterator<l> skuIterator = skus.iterator();
                l firstSku = skuIterator.hasNext() ? skuIterator.next() : null;
                Iterator productIterator = productParams.iterator();
                f_2.a_2 firstProduct = (f_2.a_2) (productIterator.hasNext() ? productIterator.next() : null);
                if (firstSku == null) {
                    throw null;
                }
                String sku = firstSku.b();
                String skuType = firstSku.c();
                // Subscriptions are refused with x.m when flag h is not set on the client.
                if (skuType.equals("subs") && !baseBillingClient.h) {
                    i_2.j("BillingClient", "Current client doesn't support subscriptions.");
                    billingResult = x.m;
                    baseBillingClient.c(billingResult);
                } else if ((params.b == null && params.c == null && params.d.b == 0 && !params.a && !params.g ? 0 : 1) != 0
                        && !baseBillingClient.k) {
                    i_2.j("BillingClient", "Current client doesn't support extra params for buy intent.");
                    billingResult = x.g;
                    baseBillingClient.c(billingResult);
                } else if (skus.size() > 1 && !baseBillingClient.p) {
                    i_2.j("BillingClient", "Current client doesn't support multi-item purchases.");
                    billingResult = x.n;
                    baseBillingClient.c(billingResult);
                } else if (!productParams.isEmpty() && !baseBillingClient.q) {
                    i_2.j("BillingClient", "Current client doesn't support purchases with ProductDetails.");
                    billingResult = x.p;
                    baseBillingClient.c(billingResult);
                } else {
                    Future future;
                    if (baseBillingClient.k) {
                        Bundle bundle = i_2.e(params, baseBillingClient.l, baseBillingClient.r, baseBillingClient.s,
                                baseBillingClient.b);
                        List productList;
                        if (!skus.isEmpty()) {
                            ArrayList<String> detailsTokens = new ArrayList<>();
                            ArrayList<String> offerIdTokens = new ArrayList<>();
                            ArrayList<String> offerIds = new ArrayList<>();
                            ArrayList<Integer> offerTypes = new ArrayList<>();
                            ArrayList<String> serializedDocIds = new ArrayList<>();
                            boolean hasOfferIdToken = false;
                            boolean hasOfferId = false;
                            boolean hasOfferType = false;
                            boolean hasSerializedDocId = false;
                            for (l item : skus) {
                                if (!item.b.optString("skuDetailsToken").isEmpty()) {
                                    detailsTokens.add(item.b.optString("skuDetailsToken"));
                                }
                                String offerIdToken = item.b.optString("offerIdToken");
                                if (offerIdToken.isEmpty()) {
                                    offerIdToken = item.b.optString("offer_id_token");
                                }
                                String offerId = item.b.optString("offer_id");
                                int offerType = item.b.optInt("offer_type");
                                String serializedDocId = item.b.optString("serializedDocid");
                                offerIdTokens.add(offerIdToken);
                                // The list entries are added for every item, even empty ones, so
                                // positions stay aligned across lists; each flag only records
                                // whether any entry is non-empty.
                                hasOfferIdToken |= !TextUtils.isEmpty(offerIdToken);
                                offerIds.add(offerId);
                                hasOfferId |= !TextUtils.isEmpty(offerId);
                                offerTypes.add(Integer.valueOf(offerType));
                                hasOfferType |= offerType != 0;
                                hasSerializedDocId |= !TextUtils.isEmpty(serializedDocId);
                                serializedDocIds.add(serializedDocId);
                            }
                            // The list is only written to the bundle when its flag is set, so an
                            // all-empty list is never sent.
                            productList = productParams;
                            if (!detailsTokens.isEmpty()) {
                                bundle.putStringArrayList("skuDetailsTokens", detailsTokens);
                            }
                            if (hasOfferIdToken) {
                                bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                            }
                            if (hasOfferId) {
                                bundle.putStringArrayList("SKU_OFFER_ID_LIST", offerIds);
                            }
                            if (hasOfferType) {
                                bundle.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypes);
                            }
                            if (hasSerializedDocId) {
                                bundle.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocIds);
                            }
                            // The first item is already identified by sku and skuType; only items
                            // from index 1 onward go into the additional lists, e.g. 3 items give
                            // 2 entries.
                            if (skus.size() > 1) {
                                ArrayList<String> additionalSkus = new ArrayList<>(skus.size() - 1);
                                ArrayList<String> additionalSkuTypes = new ArrayList<>(skus.size() - 1);
                                for (int i = 1; i < skus.size(); i++) {
                                    additionalSkus.add(skus.get(i).b());
                                    additionalSkuTypes.add(skus.get(i).c());
                                }
                                bundle.putStringArrayList("additionalSkus", additionalSkus);
                                bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                            }
                        } else {
                            productList = productParams;
                            ArrayList<String> additionalSkus = new ArrayList<>(productList.size() - 1);
                            ArrayList<String> additionalSkuTypes = new ArrayList<>(productList.size() - 1);
                            ArrayList<String> detailsTokens = new ArrayList<>();
                            ArrayList<String> offerIdTokens = new ArrayList<>();
                            if (productList.size() > 0) {
                                throw null;
                            }
                            bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                            if (!detailsTokens.isEmpty()) {
                                bundle.putStringArrayList("skuDetailsTokens", detailsTokens);
                            }
                            if (!additionalSkus.isEmpty()) {
                                bundle.putStringArrayList("additionalSkus", additionalSkus);
                                bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                            }
                        }
                        // Offer id tokens are only sent when flag n is set; otherwise the flow
                        // stops with x.o before any buy request is made.
                        if (bundle.containsKey("SKU_OFFER_ID_TOKEN_LIST") && !baseBillingClient.n) {
                            billingResult = x.o;
                            baseBillingClient.c(billingResult);
                            break launch;
                        }
                        boolean hasPackageName;
                        // The package name is taken from the first item only; hasPackageName later
                        // decides whether API level 15 can be used.
                        if (!TextUtils.isEmpty(firstSku.d())) {
                            bundle.putString("skuPackageName", firstSku.d());
                            hasPackageName = true;
                        } else {
                            if (firstProduct != null) {
                                throw null;
                            }
                            hasPackageName = false;
                        }
                        if (!TextUtils.isEmpty(null)) {
                            bundle.putString("accountName", null);
                        }
                        Intent activityIntent = activity.getIntent();
                        if (activityIntent == null) {
                            i_2.j("BillingClient", "Activity's intent is null.");
                        } else if (!TextUtils.isEmpty(activityIntent.getStringExtra("PROXY_PACKAGE"))) {
                            String proxyPackage = activityIntent.getStringExtra("PROXY_PACKAGE");
                            bundle.putString("proxyPackage", proxyPackage);
                            try {
                                bundle.putString("proxyPackageVersion",
                                        baseBillingClient.e.getPackageManager().getPackageInfo(proxyPackage, 0).versionName);
                            } catch (PackageManager.NameNotFoundException e) {
                                bundle.putString("proxyPackageVersion", "package not found");
                            }
                        }
                        // Picks the highest API level the client flags allow: 17 with product
                        // params, 15 when a package name was put in the bundle, 9 when flag l is
                        // set, otherwise 6.
                        int apiVersion = baseBillingClient.q && !productList.isEmpty() ? 17
                                : baseBillingClient.o && hasPackageName ? 15
                                : baseBillingClient.l ? 9 : 6;
                        future = baseBillingClient.f(new p(baseBillingClient, apiVersion, sku, skuType, params, bundle),
                                5000L, null, baseBillingClient.c_4);
                    } else {
                        future = baseBillingClient.f(new q(baseBillingClient, sku, skuType), 5000L, null,
                                baseBillingClient.c_4);
                    }
                    try {
                        // Waits at most 5000 ms; a timeout or cancellation maps to x.l, any other
                        // exception maps to x.k.
                        Bundle buyBundle = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                        int responseCode = i_2.b(buyBundle, "BillingClient");
                        String debugMessage = i_2.g(buyBundle, "BillingClient");
                        // A non-zero response code is copied into a new result with its debug
                        // message, and the purchase screen is not started.
                        if (responseCode != 0) {
                            i_2.j("BillingClient", "Unable to buy item, Error response code: " + responseCode);
                            billingResult = new c.b.a.a.g_2();
                            billingResult.a = responseCode;
                            billingResult.b = debugMessage;
                            baseBillingClient.c(billingResult);
                            break launch;
                        }
                        // On success the returned BUY_INTENT is handed to ProxyBillingActivity,
                        // which is started from the caller's activity.
                        Intent proxyIntent = new Intent(activity, ProxyBillingActivity.class);
                        proxyIntent.putExtra("BUY_INTENT", (PendingIntent) buyBundle.getParcelable("BUY_INTENT"));
                        activity.startActivity(proxyIntent);
                    } catch (TimeoutException | CancellationException e) {
                        i_2.k("BillingClient", "Time out while launching billing flow. Try to reconnect", e);
                        billingResult = x.l;
                        baseBillingClient.c(billingResult);
                        break launch;
                    } catch (Exception e) {
                        i_2.k("BillingClient", "Exception while launching billing flow. Try to reconnect", e);
                        billingResult = x.k;
                        baseBillingClient.c(billingResult);
                        break launch;
                    }
                    billingResult = x.j;
                }
            }
        }

        // Any non-zero result code shows one generic toast; success comes back through c(...).
        if(billingResult.a != 0){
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

            purchaseRegistry = new c.b.a.a.m();

            // This check runs after the dialog has already been built with the same context.
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            c.b.a.a.d_2 baseBillingClient =
                    new c.b.a.a.d_2(true, context, this);
            billingClient = baseBillingClient;

            SkuDetailsLoader loaderClick = new SkuDetailsLoader(this);

            // Connect to the Play billing service
            if (baseBillingClient.a()) {
                i_2.i(
                        "BillingClient", "Service connection is valid. No need to re-initialize.");
                loaderClick.a(x.j);
            } else if (baseBillingClient.a == 1) {
                i_2.j(
                        "BillingClient",
                        "Client is already in the process of connecting to billing service.");
                loaderClick.a(x.d);
            } else if (baseBillingClient.a == 3) {
                i_2.j(
                        "BillingClient",
                        "Client was already closed and can't be reused. Please create another instance.");
                loaderClick.a(x.k);
            } else {
                // The state is set to connecting before binding; every path that does not bind
                // resets it to 0 below.
                baseBillingClient.a = 1;

                d0 baseBillingLocker =
                        baseBillingClient.d;
                IntentFilter intentFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                intentFilter.addAction("com.android.vending.billing.ALTERNATIVE_BILLING");
                c0 receiver
                        =
                        baseBillingLocker.b;
                Context appContext
                        =
                        baseBillingLocker.a;
                // The flag d makes sure the receiver is registered only once per receiver object.
                if (!receiver
                        .d) {
                    appContext
                            .registerReceiver(receiver
                                            .e.b,
                                    intentFilter);
                    receiver
                            .d =
                            true;
                }
                i_2.i("BillingClient", "Starting in-app billing setup.");

                w serviceConnection = new w(baseBillingClient, loaderClick);
                baseBillingClient.g = serviceConnection;

                Intent billingIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                billingIntent.setPackage("com.android.vending");
                List<ResolveInfo> intentServices = baseBillingClient.e.getPackageManager().queryIntentServices(billingIntent, 0);
                // Only the first resolved service is tried, and it must belong to
                // com.android.vending with a class name.
                if (intentServices != null && !intentServices.isEmpty()) {
                    ResolveInfo resolveInfo = intentServices.get(0);
                    if (resolveInfo.serviceInfo != null) {
                        String packageName = resolveInfo.serviceInfo.packageName;
                        String className = resolveInfo.serviceInfo.name;
                        if (!("com.android.vending".equals(packageName) && className != null)) {
                            i_2.j("BillingClient", "The device doesn't have valid Play Store.");
                        } else {
                            ComponentName component = new ComponentName(packageName, className);
                            Intent serviceIntent = new Intent(billingIntent);
                            serviceIntent.setComponent(component);
                            serviceIntent.putExtra("playBillingLibraryVersion", baseBillingClient.b);
                            // On a successful bind this returns here; the service connection w
                            // receives the later callbacks.
                            if (baseBillingClient.e.bindService(serviceIntent, baseBillingClient.g, 1)) {
                                i_2.i("BillingClient", "Service was bonded successfully.");
                                return;
                            }

                            i_2.j("BillingClient", "Connection to Billing service is blocked.");
                        }
                    }
                }

                // Falls through when no service resolved, the package check failed or the bind was
                // refused, and then reports x.c.
                baseBillingClient.a = 0;
                i_2.i(
                        "BillingClient", "Billing service unavailable on device.");
                loaderClick.a(x.c);
            }
        }
    }

}
