/*
 * Sets the call view to GONE once its hide animation ends, so it stays drawn while animating and
 * then stops taking layout space.
 */
package app.ui.listener;

import android.view.View;
import android.view.animation.Animation;

import app.ui.animation.AnimationListenerAdapter;

import live.vego.me.wedgit.NewsCall;

public class CallHideAnimationListener extends AnimationListenerAdapter {

    public final NewsCall call;

    public CallHideAnimationListener(NewsCall call){
        this.call = call;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        call.setVisibility(View.GONE);
    }
}
