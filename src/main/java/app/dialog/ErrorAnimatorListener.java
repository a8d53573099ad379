/*
 * Animation listener for ErrorAnimationTask that closes the task's dialog once the one-shot error
 * animation finishes.
 */
package app.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class ErrorAnimatorListener extends AnimatorListenerAdapter {

    public final ErrorAnimationTask task;

    public ErrorAnimatorListener(ErrorAnimationTask task) {
        this.task = task;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // The isShowing check avoids a second dismiss if the dialog was closed during the
        // animation.
        if (task.dialog.isShowing()) task.dialog.dismiss();
    }
}
