/*
 * Makes the recharge layout visible as soon as its animation starts, so the animation is seen from
 * its first frame rather than after it ends.
 */
package app.recharge;

import android.view.View;
import android.view.animation.Animation;

import app.ui.animation.AnimationListenerAdapter;

import live.vego.me.wedgit.recharge.RechargeLayout;

public class RechargeShowListener extends AnimationListenerAdapter {

    // variables
    public final RechargeLayout layout;

    // constructor
    public RechargeShowListener(RechargeLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        this.layout.setVisibility(View.VISIBLE);
    }


}
