/*
 * Cycles string resources through the text view: setTexts loads them and starts a
 * self-rescheduling handler task that shows one, fades it in and waits timeout ms before the next,
 * wrapping to the first; detaching stops it.
 */
package live.vego.me.wedgit;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.AppCompatTextView;

import live.vego.me.R;

/**
 * Text view that shows its texts one after another, fading each one in, every timeout ms.
 */
public class FadingTextView extends AppCompatTextView {

    public CharSequence[] texts;
    public int timeout = 15000;
    public int position;
    public Handler handler = new Handler();
    /**
     * Each run reads timeout afresh, so setTimeout takes effect from the next step; with three
     * texts the order is 0, 1, 2, 0 and so on.
     */
    public Runnable nextTextTask = new Runnable() {
        @Override
        public void run() {
            setText(texts[position]);
            startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fade_in));
            position = (position + 1) % texts.length;
            handler.postDelayed(this, timeout);
        }
    };

    public FadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setTexts(int[] textResIds) {
        texts = new CharSequence[textResIds.length];
        for (int i = 0; i < textResIds.length; i++) {
            texts[i] = getResources().getString(textResIds[i]);
        }
        position = 0;
        // Cancels a running cycle first so two loops never share position; an empty array posts
        // nothing, which also keeps the modulo in run from dividing by zero.
        handler.removeCallbacks(nextTextTask);
        if (texts.length > 0) handler.post(nextTextTask);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(nextTextTask);
    }
}
