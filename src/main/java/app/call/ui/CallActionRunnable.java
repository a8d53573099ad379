package app.call.ui;

import android.animation.ValueAnimator;

/**
 * Applies a coin change from a server action, updates the related timer, and animates the shown
 * total.
 */
public class CallActionRunnable implements Runnable {
    public final int amount;
    public final String action;
    public final CallFragment callSession;

    public CallActionRunnable(CallFragment callSession, String action, int amount){
        this.callSession = callSession;
        this.action= action;
        this.amount = amount;
    }

    @Override
    public void run() {
        // "MEET" stops the frame monitor; "CALL" adds the amount to the state binder's total. Either
        // branch needs its object to be non-null.
        if (action.equals("MEET") && callSession.frameMonitor != null) {
            callSession.frameMonitor.stopped = true;
        } else if (action.equals("CALL") && callSession.callStateBinder != null) {
            callSession.callStateBinder.total += amount;
        }
        // Counts the displayed value up to the new total
        ValueAnimator animator = ValueAnimator.ofInt(callSession.agentCoins, callSession.agentCoins + amount);
        animator.addUpdateListener(new app.call.ui.AnimatorTextUpdater(callSession));
        animator.setDuration(1000);
        animator.start();
        // The stored total is updated at once; only the displayed text animates.
        callSession.agentCoins += amount;
    }
}
