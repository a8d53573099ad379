/*
 * Covers recharging from within other screens. A user with too few coins starts matching on
 * MeetActivity and gets the RechargeDialog with its offers. Separately, the button on a
 * CoinsNotEnoughDialog opens the charge screen. The shared SocketManager is disconnected after
 * each test, so no socket opened by matching carries over into the next test.
 */
package live.vego.me.coins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.adapters.RechargeDialogAdapter;
import app.dialog.CoinsNotEnoughDialog;
import app.dialog.RechargeDialog;
import app.net.SocketManager;
import app.util.AppUtils;
import live.vego.me.Activites.ChargeActivity;
import live.vego.me.Activites.MeetActivity;
import live.vego.me.R;
import live.vego.me.testing.TestServer;

/** Recharging in place: the recharge dialog a short balance opens during matching, and the low-balance dialog. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    @After
    public void close() {
        SocketManager.getInstance().disconnect();
    }

    @Test
    public void aShortBalanceForAFemaleMatchOpensTheRechargeDialog() {
        // A balance of 5 makes the match request fall short; the dialog title is then checked to
        // name 20.
        Coins.login("tok-omar").setCoins(1002, 5);
        // The meet gender choice is saved as 2 before the screen is built. The last assertion
        // expects it back at 0 once the dialog has been closed.
        AppUtils.saveGender(RuntimeEnvironment.getApplication(), 2);
        MeetActivity meet = Robolectric.buildActivity(MeetActivity.class).setup().get();
        // The matching loop sends its first meet request 2 s after the screen shows.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof RechargeDialog && ShadowDialog.getLatestDialog().isShowing(), 20000);
        RechargeDialog dialog = (RechargeDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.titleText.getText().toString().contains("20"));
        // Three offers are expected; row 0 is priced in dollars.
        assertEquals(3, dialog.adapter.getItemCount());
        RechargeDialogAdapter.RechargeItemHolder row = (RechargeDialogAdapter.RechargeItemHolder) Coins.row(dialog.recyclerView, 0);
        assertTrue(row.priceText.getText().toString().endsWith(" $"));
        row.clickLayout.performClick();
        // Tapping an offer is checked through the toast it shows, not through a completed
        // purchase.
        Coins.awaitToast(meet.getString(R.string.preparing_billing_services));
        dialog.closeBtn.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, AppUtils.getGenderForMeet(meet));
    }

    @Test
    public void theLowBalanceDialogOpensTheChargeScreen() {
        Coins.login("tok-alex");
        Activity host = Coins.profileTab();
        // The dialog is built directly on the profile tab's activity, with "20" as its amount
        // text.
        CoinsNotEnoughDialog dialog = new CoinsNotEnoughDialog(host, "20");
        dialog.show();
        // Opening ChargeActivity from the dialog must also dismiss it.
        Coins.open(dialog.findViewById(R.id.CoinsNotEnoughDialog_getCoinsBtn), ChargeActivity.class);
        assertFalse(dialog.isShowing());
    }
}
