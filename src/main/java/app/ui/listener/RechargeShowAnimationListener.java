/*
 * Attaches the recharge content as the show animation starts, resets the countdown to 60 seconds,
 * and posts the countdown task to the view's handler.
 */
package app.ui.listener;

import android.view.animation.Animation;

import app.ui.animation.AnimationListenerAdapter;

import live.vego.me.wedgit.RechargeCallView;

public class RechargeShowAnimationListener extends AnimationListenerAdapter {

    public final RechargeCallView view;

    public RechargeShowAnimationListener(RechargeCallView view){
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // The content must have no parent yet, because adding a view that already has one throws
        // IllegalStateException.
        view.addView(view.content);

        view.countdownSeconds = 60;
        view.handler.post(view.countdownTask);
    }
}
