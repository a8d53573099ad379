/*
 * Applies a confirmed charge on the UI thread. It stores the new balance on the cached user and
 * shows success through the loading dialog's animation or a toast. It then notifies the helper's
 * listener and posts a system text to the chat list.
 */
package app.billing;

import android.app.Activity;

import app.dialog.LoadingChargeDialog;
import app.dialog.SuccessAnimationTask;
import app.discover.ChatListFragment;

import app.util.AppUtils;

import live.vego.me.Activites.SplashActivity;
import live.vego.me.R;

public class ChargeSuccessRunnable implements Runnable {
    public final BillingHelper controller;
    public final int balance;

    public ChargeSuccessRunnable(BillingHelper controller, int balance) {
        this.controller = controller;
        this.balance = balance;
    }

    @Override
    public void run() {
        // The balance reported back replaces the cached charge outright; it is not added to it.
        SplashActivity.currentUser.charge = balance;
        // When the dialog is already closed, a toast shows the same success text instead of the
        // animation.
        if (controller.loadingDialog.isShowing()) {
            LoadingChargeDialog loadingDialog = controller.loadingDialog;
            String text = controller.context.getString(R.string.charge_balance_success);
            ((Activity) loadingDialog.context).runOnUiThread(new SuccessAnimationTask(loadingDialog, text));
        } else
            AppUtils.showToast(controller.context, controller.context.getString(R.string.charge_balance_success));

        // The listener is skipped once the activity is destroyed, so no callback reaches a
        // finished screen.
        if (controller.listener != null && !((Activity) controller.context).isDestroyed()) {
            controller.listener.onFinished();
        }


        ChatListFragment.postSystemText(controller.context, controller.context.getString(R.string.account_charged_success));

    }
}
