package app.call.ui;

/**
 * Runnable that only ends the call on the given fragment.
 */
public class CallStartRunnable implements Runnable {
    public final CallFragment callSession;

    public CallStartRunnable(CallFragment callSession) {
        this.callSession = callSession;
    }

    @Override
    public void run() {
        callSession.endCall();
    }
}
