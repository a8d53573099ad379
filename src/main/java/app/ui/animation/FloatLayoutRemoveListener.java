/*
 * Removes the animated image from its FloatLayout once an Animator ends, so each finished float
 * animation drops its child view; Animator also reports an end after a cancel, so cancelled runs
 * are removed too.
 */
package app.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.ImageView;

import live.vego.me.wedgit.animation.FloatLayout;

public class FloatLayoutRemoveListener extends AnimatorListenerAdapter {

    public final FloatLayout layout;
    public final ImageView image;

    public FloatLayoutRemoveListener(FloatLayout layout, ImageView image){
        this.layout = layout;
        this.image = image;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        layout.removeView(image);
    }
}
