/*
 * Moves one floating image along a PointF-valued animation, and fades it out as the animation's
 * fraction grows.
 */
package app.ui.animation;

import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.widget.ImageView;

import live.vego.me.wedgit.animation.FloatLayout;

public class FloatPathUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final FloatLayout layout;
    public final ImageView image;

    public FloatPathUpdateListener(FloatLayout layout, ImageView image){
        this.layout = layout;
        this.image = image;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce PointF values; any other value type makes this cast throw
        // ClassCastException.
        PointF pointF = (PointF) animation.getAnimatedValue();
        image.setX(pointF.x);
        image.setY(pointF.y);
        // Alpha is one minus the fraction, e.g. a fraction of 0.25 gives 0.75, and it reaches 0 at
        // the end.
        image.setAlpha(1 - animation.getAnimatedFraction());
    }
}
