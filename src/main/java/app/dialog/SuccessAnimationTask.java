/*
 * Runnable that, while the loading dialog is visible, shows the success message, plays the success
 * animation once and dismisses the dialog when it ends. It must run on the UI thread because it
 * changes views.
 */
package app.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class SuccessAnimationTask implements Runnable {

    public final LoadingChargeDialog dialog;
    public final String message;

    public SuccessAnimationTask(LoadingChargeDialog dialog, String message) {
        this.dialog = dialog;
        this.message = message;
    }

    @Override
    public void run() {
        if (!dialog.isShowing()) return;
        dialog.messageText.setText(message);
        dialog.animationView.setAnimation("anim/successful.json");
        // Zero repeats lets the end callback fire after a single play; with infinite repeats it
        // would never fire.
        dialog.animationView.setRepeatCount(0);
        dialog.animationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (dialog.isShowing()) dialog.dismiss();
            }
        });
        dialog.animationView.playAnimation();
    }
}
