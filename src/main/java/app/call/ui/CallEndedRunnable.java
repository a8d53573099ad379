/*
 * Runnable that makes the call screen show its recharge prompt through
 * CallFragment.showRechargeCall, so that step can be posted to a handler.
 */
package app.call.ui;

import live.vego.me.R;

public class CallEndedRunnable implements Runnable {
    public final CallFragment callSession;

    public CallEndedRunnable(CallFragment callSession) {
        this.callSession = callSession;
    }

    @Override
    public void run() {
        String callEndedMsg = callSession.context.getResources().getString(R.string.callMayEnded);
        callSession.showRechargeCall();
    }
}
