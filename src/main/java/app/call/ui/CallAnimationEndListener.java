/*
 * Animation listener that makes the call screen's bottomLayout visible once its animation
 * finishes; the adapter supplies the other callbacks.
 */
package app.call.ui;

import android.view.View;
import android.view.animation.Animation;

import app.ui.animation.AnimationListenerAdapter;

public class CallAnimationEndListener extends AnimationListenerAdapter {
    public final CallFragment callSession;

    public CallAnimationEndListener(CallFragment callSession) {
        this.callSession = callSession;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        callSession.bottomLayout.setVisibility(View.VISIBLE);
    }
}
