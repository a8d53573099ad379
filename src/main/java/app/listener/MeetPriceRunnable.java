/*
 * Posted work that reacts to a pricing message on the meet screen; only code 1 does anything. It
 * records the reported price and coins on the current user, creates the matching fragment's
 * recharge dialog on first use, fills it with the per-match price text and shows it.
 */
package app.listener;

import app.call.ui.MatchingRechargeListener;
import app.call.ui.MatchingFragment;
import app.dialog.RechargeDialog;

import live.vego.me.Activites.MeetActivityHandler;
import live.vego.me.Activites.SplashActivity;
import live.vego.me.R;

import org.json.JSONObject;

public class MeetPriceRunnable implements Runnable {

    public final MeetActivityHandler owner;
    public final JSONObject json;

    public MeetPriceRunnable(MeetActivityHandler owner, JSONObject json) {
        this.owner = owner;
        this.json = json;
    }

    @Override
    public void run() {
        if(json.optInt("code") == 1) {
            MatchingFragment fragment = owner.activity.meetFragment;
            // The coins value is kept as diamonds and stored in charge; price is kept as balance
            // and stored in balance. Missing keys give 0.
            int diamonds = json.optInt("coins", 0);
            int balance = json.optInt("price", 0);
            // The dialog is built once and reused, so later messages only refresh its text.
            if(fragment.rechargeDialog == null) {
                fragment.rechargeDialog = new RechargeDialog(fragment.context, new MatchingRechargeListener(fragment));
            }
            if(balance != SplashActivity.currentUser.balance) SplashActivity.currentUser.balance = balance;
            SplashActivity.currentUser.charge = diamonds;
            // Example: a price of 20 fills the price_per_match format with 20. The fragment's
            // recharge prompt is the second text, and the last argument is false.
            fragment.rechargeDialog.setCoinsInfo(String.format(fragment.context.getResources().getString(R.string.price_per_match), balance), fragment.getText(R.string.rechargeToCompleteVideoChat), false);
            fragment.rechargeDialog.show();
        }
    }
}
