/*
 * Runnable wrapper that ends the call through CallFragment.endCall, so ending can be posted to a
 * handler.
 */
package app.call.ui;

public class EndCallRunnable implements Runnable {
    public final CallFragment callSession;

    public EndCallRunnable(CallFragment callSession) {
        this.callSession = callSession;
    }

    @Override
    public void run() {
        callSession.endCall();
    }
}
