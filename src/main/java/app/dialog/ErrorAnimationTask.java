/*
 * Runnable that, while the loading dialog is still visible, replaces its text with the error
 * message and plays the error animation once; ErrorAnimatorListener dismisses the dialog when that
 * play ends.
 */
package app.dialog;

public class ErrorAnimationTask implements Runnable {

    public final LoadingChargeDialog dialog;
    public final String message;

    public ErrorAnimationTask(LoadingChargeDialog dialog, String message) {
        this.dialog = dialog;
        this.message = message;
    }

    @Override
    public void run() {
        // If the dialog was already closed, nothing happens, so no animation or dismissal follows.
        if (!dialog.isShowing()) return;
        dialog.messageText.setText(message);
        dialog.animationView.setAnimation("anim/error.json");
        dialog.animationView.setRepeatCount(0);
        ErrorAnimatorListener listener = new ErrorAnimatorListener(this);
        dialog.animationView.addAnimatorListener(listener);
        dialog.animationView.playAnimation();
    }
}
