/*
 * Shows gift URLs one at a time in a full-size ImageView loaded by Glide: showGift adds to
 * pendingGifts while animating is set, otherwise sets it and starts the load. GiftCallback decides
 * when the gift counts as finished and hands that moment to GiftAnimationCallback, whether the
 * result is a GIF, a still image or a failed load.
 */
package live.vego.me.wedgit.gifts;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import app.gifts.GiftAnimationCallback;

import java.util.ArrayList;

/**
 * Plays gift animations over the call one at a time; gifts that come while one plays wait in
 * pendingGifts. An animated gift plays once; a still picture stays for three seconds.
 */
public class GiftViewer extends FrameLayout {
    public ArrayList<String> pendingGifts = new ArrayList<>();
    public boolean animating = false;
    public ImageView currentView;
    public Animatable2Compat currentAnimation;

    public GiftViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showGift(String url) {
        if (animating) {
            pendingGifts.add(url);
            return;
        }
        animating = true;
        currentAnimation = null;
        currentView = new ImageView(getContext());
        addView(currentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        Glide.with(getContext()).load(url).listener(new GiftCallback()).into(currentView);
    }

    /**
     * Starts the end-of-gift handling (GiftAnimationCallback) when the loaded gift is done.
     */
    public class GiftCallback implements RequestListener<Drawable> {
        /**
         * Public handle on the outer viewer for holders of this listener, such as each
         * GiftAnimationCallback built here.
         */
        public final GiftViewer giftViewer = GiftViewer.this;

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            if (resource instanceof GifDrawable) {
                GifDrawable gif = (GifDrawable) resource;
                // One loop only, so the GIF's end event fires after a single play.
                gif.setLoopCount(1);
                gif.registerAnimationCallback(new GiftAnimationCallback(this));
                currentAnimation = gif;
            } else {
                // A still image has no end event, so the end is simulated 3000 ms later on the
                // view's handler.
                postDelayed(() -> new GiftAnimationCallback(this).onAnimationEnd(resource), 3000);
            }
            // False lets Glide go on and put the drawable into the ImageView.
            return false;
        }

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            // A failed load still reaches the end handling, with a null drawable, posted to run
            // after this callback returns.
            post(() -> new GiftAnimationCallback(this).onAnimationEnd(null));
            return false;
        }
    }
}
