/*
 * Image view for call controls that preloads fade-in and fade-out animations and attaches a
 * CallButtonsTouchListener given this view.
 */
package live.vego.me.wedgit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.AppCompatImageView;

import app.ui.listener.CallButtonsTouchListener;

import live.vego.me.R;

public class CallButtons extends AppCompatImageView {

    public Animation fadeInAnimation;
    public Animation fadeOutAnimation;
    public Context context;

    public CallButtons(Context context, AttributeSet attributeSet){
        super(context,attributeSet);
        this.context = context;
        fadeInAnimation = AnimationUtils.loadAnimation(this.context,R.anim.call_btns_fadin);
        fadeOutAnimation = AnimationUtils.loadAnimation(this.context,R.anim.call_btns_fadout);
        // Fill-after keeps the view in each animation's end state, for example faded out, instead
        // of snapping back when it finishes.
        fadeInAnimation.setFillEnabled(true);
        fadeInAnimation.setFillAfter(true);
        fadeOutAnimation.setFillEnabled(true);
        fadeOutAnimation.setFillAfter(true);
        setOnTouchListener(new CallButtonsTouchListener(this));

    }
}
