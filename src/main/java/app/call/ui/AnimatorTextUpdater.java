/*
 * Writes each frame of a ValueAnimator into the call screen's agentWinText, so a count-up
 * animation such as the one CallActionRunnable starts shows every intermediate integer.
 */
package app.call.ui;

import android.animation.ValueAnimator;

public class AnimatorTextUpdater implements android.animation.ValueAnimator.AnimatorUpdateListener {
    public final CallFragment callSession;

    public AnimatorTextUpdater(CallFragment callSession) {
        this.callSession = callSession;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        callSession.agentWinText.setText(String.valueOf(animation.getAnimatedValue()));
    }
}
