/*
 * Resumes matching after the recharge dialog. Both buttons post adRetryRunnable 2000 ms later and
 * dismiss the dialog if it is showing. Closing also saves BOTH_MEET as the gender preference,
 * which the next meet request reads.
 */
package app.call.ui;

import app.dialog.RechargeDialog;
import app.model.MeetType;

import app.util.AppUtils;

public class MatchingRechargeListener implements RechargeDialog.RechargeDialogListener {
    public final MatchingFragment matchingFragment;

    public MatchingRechargeListener(MatchingFragment matchingFragment) {
        this.matchingFragment = matchingFragment;
    }

    @Override
    public void onCloseClick() {
        if (matchingFragment.rechargeDialog.isShowing()) {
            matchingFragment.rechargeDialog.dismiss();
        }
        AppUtils.saveGender(matchingFragment.context, MeetType.BOTH_MEET.code);
        matchingFragment.handler.postDelayed(matchingFragment.adRetryRunnable, 2000);
    }

    @Override
    public void onRechargeClick() {
        matchingFragment.handler.postDelayed(matchingFragment.adRetryRunnable, 2000);
        // Unlike onCloseClick, this path keeps the saved gender and also requires an activity
        // before dismissing.
        if (matchingFragment.activity != null && matchingFragment.rechargeDialog.isShowing()) {
            matchingFragment.rechargeDialog.dismiss();
        }
    }
}
