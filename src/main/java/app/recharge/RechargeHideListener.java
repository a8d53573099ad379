/*
 * Hides the recharge layout once its animation ends, so it stays on screen for the whole animation
 * and takes no space afterwards.
 */
package app.recharge;

import android.view.View;
import android.view.animation.Animation;

import app.ui.animation.AnimationListenerAdapter;

import live.vego.me.wedgit.recharge.RechargeLayout;

public class RechargeHideListener extends AnimationListenerAdapter {

    // variables
    public final RechargeLayout layout;

    // constructor
    public RechargeHideListener(RechargeLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.layout.setVisibility(View.GONE);
    }

}
