/*
 * Deferred task that, when run, asks the given call fragment to send its call response.
 */
package app.call.ui;

public class AutoAnswerRunnable implements Runnable {
    public final PrivateCallFragment fragment;

    public AutoAnswerRunnable(PrivateCallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.sendCallResponse();
    }
}
