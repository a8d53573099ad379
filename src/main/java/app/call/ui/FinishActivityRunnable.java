/*
 * Deferred task that finishes the fragment's activity, skipping the call when that activity is
 * already destroyed.
 */
package app.call.ui;

public class FinishActivityRunnable implements Runnable {
    public final PrivateCallFragment fragment;

    public FinishActivityRunnable(PrivateCallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (!fragment.activity.isDestroyed()) {
            fragment.activity.finish();
        }
    }
}
