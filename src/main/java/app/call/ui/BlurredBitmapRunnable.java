/*
 * UI-thread task that passes a loaded slideshow bitmap through AppUtils.smoothBitmap and then
 * AppUtils.adjustContrast, and shows the contrast-adjusted result in the image view of the
 * listener that loaded it.
 */
package app.call.ui;

import android.graphics.Bitmap;

import app.util.AppUtils;

public class BlurredBitmapRunnable implements Runnable {
    public final FadeAnimationListener.SlideshowImageTarget target;
    public final Bitmap bitmap;

    public BlurredBitmapRunnable(FadeAnimationListener.SlideshowImageTarget target, Bitmap bitmap) {
        this.target = target;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        Bitmap blurred = bitmap;
        AppUtils.smoothBitmap(blurred, 5);
        blurred = AppUtils.adjustContrast(blurred, 1.5F, -100.0F);
        target.owner.imageView.setImageBitmap(blurred);
    }
}
