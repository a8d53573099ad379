/*
 * Tests coin purchases on the charge screen, opened from the profile tab's coins button, with no
 * real store behind the billing client. storeReturns calls the helper's onPurchasesUpdated
 * directly with an OK result and a purchase built from JSON. The app then verifies that purchase
 * with the server and goes on to consume or acknowledge it. Outcomes are read from the server's
 * ledger, the cached user, the coin text, the loading dialog's message and the consume log tag,
 * starting from a seeded balance of 500.
 */
package live.vego.me.coins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import app.adapters.ChargeSkuAdapter;
import app.billing.BillingHelper;
import app.discover.ProfileFragment;
import live.vego.me.Activites.ChargeActivity;
import live.vego.me.Activites.SplashActivity;
import live.vego.me.R;
import live.vego.me.testing.TestServer;
import stub.server.StubServer;

/** Buying coins: the charge screen from the profile tab, the store's answer, purchaseVerify and consume/acknowledge. */
@RunWith(RobolectricTestRunner.class)
public class ChargeTest {

    private StubServer server;
    private ChargeActivity charge;

    @Before
    public void open() {
        server = Coins.login("tok-alex");
        // Index 3 is the profile fragment, the same tab that Coins.profileTab selects with frag 3.
        ProfileFragment profile = (ProfileFragment) Coins.profileTab().fragments.get(3);
        charge = Coins.open(profile.getCoinsBtn, ChargeActivity.class);
    }

    /** What the store hands the app after a payment: the purchase's JSON and signature. */
    private void storeReturns(String token, String sku) throws Exception {
        // purchaseState 0 is the store's purchased state, and acknowledged false marks it as not
        // yet acknowledged. The token is what the server matches against its registered purchases.
        JSONObject json = new JSONObject().put("orderId", "GPA." + token).put("packageName", "live.vego.me").put("productId", sku)
                .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0).put("purchaseToken", token)
                .put("quantity", 1).put("acknowledged", false);
        BillingHelper helper = charge.adapter.billingHelper;
        // Response code 0 is BillingClient's OK code, so the helper treats the list as a completed
        // payment.
        helper.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(0).build(),
                Collections.singletonList(new Purchase(json.toString(), "signature")));
    }

    @Test
    public void withoutAStoreTheLocalPricesShowAndATapCallsNoServer() {
        // The seeded balance, shown before any purchase.
        assertEquals("500", charge.coinsText.getText().toString());
        Coins.awaitToast(charge.getString(R.string.cantconnectbilling));
        ChargeSkuAdapter.ChargeSkuHolder row = (ChargeSkuAdapter.ChargeSkuHolder) Coins.row(charge.recyclerView, 0);
        // With no store to answer, the adapter still lists 4 local products, priced with a dollar
        // suffix.
        assertEquals(4, charge.adapter.getItemCount());
        assertTrue(row.priceText.getText().toString().endsWith(" $"));
        row.mainLayout.performClick();
        Coins.awaitToast(charge.getString(R.string.preparing_billing_services));
        // The tap only toasts that billing is being prepared; no loading dialog stays up and the
        // balance is untouched.
        assertFalse(charge.adapter.billingHelper.loadingDialog.isShowing());
        assertEquals(500, server.coins(1001));
    }

    @Test
    public void aRegisteredOneTimePurchaseIsVerifiedAcknowledgedAndShown() throws Exception {
        // Only tokens registered on the server pass purchaseVerify.
        server.registerPurchase("pt-once", "starter_once");
        storeReturns("pt-once", "starter_once");
        // The one-time product adds 300 coins: 500 becomes 800.
        TestServer.await(() -> charge.coinsText.getText().toString().equals("800"), 15000);
        assertEquals(800, server.coins(1001));
        assertEquals(800, SplashActivity.currentUser.charge);
        // After the purchase, every product is flagged auto-renewing except the one-time SKU.
        for (app.billing.ProductItem p : SplashActivity.currentUser.products)
            assertEquals(!p.sku.equals("starter_once"), p.isAutoRenew);
    }

    @Test
    public void aRegisteredCoinPackIsConsumedAndCannotBeUsedTwice() throws Exception {
        server.registerPurchase("pt-100", "coins_100");
        storeReturns("pt-100", "coins_100");
        // A consume log entry shows that verification has finished and a consume was tried.
        TestServer.await(() -> !ShadowLog.getLogsForTag("consume").isEmpty(), 15000);
        // The server credits the pack on verify: 500 plus 100 gives 600.
        assertEquals(600, server.coins(1001));
        // Without a store the consume fails, so the app credits nothing itself.
        assertEquals("500", charge.coinsText.getText().toString());
        ShadowLog.clear();
        // The same token is offered again. The server must refuse it, and the dialog then reports
        // that the charge failed.
        storeReturns("pt-100", "coins_100");
        TestServer.await(() -> !ShadowLog.getLogsForTag("consume").isEmpty(), 15000);
        TextView message = charge.adapter.billingHelper.loadingDialog.messageText;
        TestServer.await(() -> message.getText().toString().equals(charge.getString(R.string.charge_balance_faild)), 15000);
        assertEquals(600, server.coins(1001));
    }

    @Test
    public void anUnregisteredPurchaseIsRefusedAndNotConsumed() throws Exception {
        // This token was never registered on the server.
        storeReturns("pt-forged", "coins_1200");
        Coins.awaitToast("This purchase could not be verified");
        TextView message = charge.adapter.billingHelper.loadingDialog.messageText;
        TestServer.await(() -> message.getText().toString().equals("This purchase could not be verified"), 15000);
        // A refused purchase is never consumed.
        assertTrue(ShadowLog.getLogsForTag("consume").isEmpty());
        assertEquals(500, server.coins(1001));
        assertEquals("500", charge.coinsText.getText().toString());
    }
}
