/*
 * Recharge listener for the call screen's RechargeCallView, holding a reference to the
 * CallFragment it was built with.
 */
package app.call.ui;

import live.vego.me.wedgit.RechargeCallView;

public class RechargeCallListener implements RechargeCallView.OnRechargeListener {
    public final CallFragment callSession;

    public RechargeCallListener(CallFragment callSession) {
        this.callSession = callSession;
    }


}
