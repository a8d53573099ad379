/*
 * Chains one slideshow step: when the background's fade-out ends, it starts a Glide bitmap load of
 * the next URL and fades the same view back in. The loaded bitmap goes to the inner
 * SlideshowImageTarget, which posts a BlurredBitmapRunnable to the UI thread to filter and show
 * it. A failed load leaves the current image in place.
 */
package app.call.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.load.engine.GlideException;

import live.vego.me.R;

public class FadeAnimationListener implements Animation.AnimationListener {
    public final Context context;
    public final String imageUrl;
    public final ImageView imageView;
    /**
     * Started on imageView as soon as the fade-out ends, without waiting for the load.
     */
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
        RequestBuilder<Bitmap> bitmapRequest = Glide.with(context).asBitmap();
        bitmapRequest = bitmapRequest.load(imageUrl);
        RequestBuilder<Bitmap> optionsRequest = bitmapRequest.apply(new RequestOptions().placeholder(R.drawable.loading_img));
        SlideshowImageTarget listener = new SlideshowImageTarget();
        // drop any listeners set earlier before adding this one
        optionsRequest = optionsRequest.listener(listener);
        // submit loads without a view target, so the bitmap reaches the view only through the
        // listener's runnable.
        optionsRequest.submit();

        // The fade-in gets callbacks that do nothing, so its end starts no further load.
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
        // The view fades back in with its previous image; the new bitmap replaces it whenever the
        // load completes.
        imageView.startAnimation(fadeInAnimation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    // Hands each loaded photo to the UI thread, where it is blurred into the background view
    public class SlideshowImageTarget implements RequestListener<Bitmap> {
        public final FadeAnimationListener owner = FadeAnimationListener.this;

        @Override
        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
            ((Activity) context).runOnUiThread(new BlurredBitmapRunnable(this, resource));
            // Returning false leaves the request's normal completion handling to Glide.
            return false;
        }

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
            // Failures also return false; the image view keeps its current bitmap.
            return false;
        }
    }
}
