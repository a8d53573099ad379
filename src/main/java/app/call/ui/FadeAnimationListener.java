package app.call.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.Animation;
import android.widget.ImageView;

import c.c.a.b_2;
import c.c.a.g_2;
import c.c.a.m.a_2;
import c.c.a.q.f_2;
import c.c.a.q.j.i_2;

import com.bumptech.glide.load.engine.GlideException;

import live.vego.me.R;

/**
 * Once the fade-out ends, starts loading the next photo and fades the view back in at the same
 * moment, so the fade-in may finish before the new bitmap arrives.
 */
public class FadeAnimationListener implements Animation.AnimationListener {
    public final Context context;
    public final String imageUrl;
    public final ImageView imageView;
    public final Animation fadeInAnimation;

    public FadeAnimationListener(Context context, String imageUrl, ImageView imageView, Animation fadeInAnimation) {
        this.context = context;
        this.imageUrl = imageUrl;
        this.imageView = imageView;
        this.fadeInAnimation = fadeInAnimation;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        g_2<Bitmap> bitmapRequest = b_2.f(context).f();
        bitmapRequest.x(imageUrl);
        g_2 optionsRequest = bitmapRequest.a(new c.c.a.q.g_2().h(R.drawable.loading_img));
        SlideshowImageTarget listener = new SlideshowImageTarget();
        // drop any listeners set earlier before adding this one
        optionsRequest.R = null;
        optionsRequest.r(listener);
        optionsRequest.z();

        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        imageView.startAnimation(fadeInAnimation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    // Hands each loaded photo to the UI thread, where it is blurred into the background view
    public class SlideshowImageTarget implements f_2 {
        public final FadeAnimationListener owner = FadeAnimationListener.this;

        @Override
        public boolean f(Object resource, Object model, i_2 target, a_2 dataSource, boolean isFirstResource) {
            Bitmap bmp = (Bitmap) resource;
            ((Activity) context).runOnUiThread(new BlurredBitmapRunnable(this, bmp));
            // Returning false lets the normal load handling continue after the bitmap is handed
            // off.
            return false;
        }

        @Override
        public boolean m(GlideException e, Object model, i_2 target, boolean isFirstResource) {
            return false;
        }
    }
}
