/*
 * Drives the agent earnings screens under Robolectric for one agent account. Each test reaches a
 * screen through a profile-tab button with Coins.open, or builds the screen directly. It then
 * polls with TestServer.await until asynchronous loading has filled a field, and only then
 * asserts. Text that depends on the clock or on server ids is checked by pattern rather than by
 * exact value.
 */
package live.vego.me.coins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.adapters.EarningHistoryAdapter;
import app.adapters.PaymentHistoryAdapter;
import app.dialog.ManagerInfoDialog;
import app.dialog.NoInternetDialog;
import app.discover.ProfileFragment;
import live.vego.me.Activites.EarningAgentActivity;
import live.vego.me.Activites.EarningsActivity_Old;
import live.vego.me.Activites.HistoryPaymentActivity;
import live.vego.me.R;
import live.vego.me.testing.TestServer;

/** Agent 1003 (Lina, agency AG100, two paid periods): earnings, payment history, manager info, the older earnings screen. */
@RunWith(RobolectricTestRunner.class)
public class EarningsTest {

    /**
     * Profile fragment taken fresh in open() before every test; its buttons are the entry points
     * the tests click.
     */
    private ProfileFragment profile;

    @Before
    public void open() {
        Coins.login("tok-lina");
        // Index 3 of the main screen's fragment list is the profile tab; the cast fails at once if
        // that order changes.
        profile = (ProfileFragment) Coins.profileTab().fragments.get(3);
    }

    @Test
    public void earningsShowTheOpenPeriodAndThePaidOnes() {
        EarningAgentActivity a = Coins.open(profile.earningsBtn, EarningAgentActivity.class);
        // A non-null adapter is the sign that the earnings reply has been handled. 15000 ms is
        // only the ceiling for the poll.
        TestServer.await(() -> a.historyAdapter != null, 15000);
        // Two rows, one for each paid period seeded for this account.
        assertEquals(2, a.historyAdapter.getItemCount());
        assertEquals(View.VISIBLE, a.historyLayout.getVisibility());
        // Only the shape of the time is checked, two digits, a colon, two digits (for example
        // 09:05), because the value follows the clock.
        assertTrue(a.timeText.getText().toString().matches("\\d\\d:\\d\\d"));
        assertTrue(a.dateText.getText().length() > 0);
        // Row 0 is a paid entry: its id reads like "Payment #12" and its amount ends in " $".
        EarningHistoryAdapter.EarningHistoryViewHolder paid = (EarningHistoryAdapter.EarningHistoryViewHolder) Coins.row(a.historyRecycler, 0);
        assertTrue(paid.paymentId.getText().toString().matches("Payment #\\d+"));
        assertTrue(paid.ammountText.getText().toString().endsWith(" $"));
    }

    @Test
    public void noInternetRetryReloadsTheEarnings() {
        // Going offline before the screen opens makes its first load fail, which must bring up the
        // NoInternetDialog.
        Coins.offline(true);
        EarningAgentActivity a = Coins.open(profile.earningsBtn, EarningAgentActivity.class);
        // The wait requires isShowing as well as the type, since a dialog can exist before it is
        // shown.
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof NoInternetDialog && ShadowDialog.getLatestDialog().isShowing(), 15000);
        Dialog retry = ShadowDialog.getLatestDialog();
        // The connection is restored before retry is clicked, so the retried load can reach the
        // server.
        Coins.offline(false);
        retry.findViewById(R.id.NoInternetDialog_retryBtn).performClick();
        TestServer.await(() -> a.historyAdapter != null, 15000);
        assertEquals(2, a.historyAdapter.getItemCount());
        // The screen must still be open after the retry, not closed by the failed first load.
        assertTrue(!a.isFinishing());
    }

    @Test
    public void paymentHistoryListsPaymentsAndTheManager() {
        HistoryPaymentActivity a = Coins.open(profile.historyPaymentBtn, HistoryPaymentActivity.class);
        // Waiting for exactly two rows, not just an adapter, avoids asserting on a list that is
        // still filling.
        TestServer.await(() -> a.recyclerView.getAdapter() != null && a.recyclerView.getAdapter().getItemCount() == 2, 15000);
        PaymentHistoryAdapter.PaymentHistoryHolder row = (PaymentHistoryAdapter.PaymentHistoryHolder) Coins.row(a.recyclerView, 0);
        assertTrue(row.paymentStateText.getText().toString().startsWith("Paid at "));
        a.infoBtn.performClick();
        // The manager dialog is awaited like the loads above rather than read straight after the
        // click.
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof ManagerInfoDialog, 15000);
        ManagerInfoDialog info = (ManagerInfoDialog) ShadowDialog.getLatestDialog();
        assertEquals("Dana Reed", info.nameText.getText().toString());
        assertEquals("dana@service.example", info.emailText.getText().toString());
    }

    @Test
    public void olderEarningsScreenSwitchesToThePreviousMonth() {
        // Nothing in the app starts this screen; it is built as its own intent would start it.
        EarningsActivity_Old a = Robolectric.buildActivity(EarningsActivity_Old.class,
                new Intent(RuntimeEnvironment.getApplication(), EarningsActivity_Old.class)).setup().get();
        // An empty month label means the first load has not finished.
        TestServer.await(() -> a.monthText.getText().length() > 0, 15000);
        // The label from before the click is kept, so the next wait needs a different month and
        // not merely a non-empty one.
        String current = a.monthText.getText().toString();
        a.previousMonthBtn.performClick();
        TestServer.await(() -> a.monthText.getText().length() > 0 && !a.monthText.getText().toString().equals(current), 15000);
        assertEquals(View.VISIBLE, a.alertLayout.getVisibility());
    }
}
