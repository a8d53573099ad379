/*
 * Glide listener that blurs the image once it arrives, runs AppUtils.adjustContrast on the result,
 * and puts the processed bitmap into the private-call backgroundImage.
 */
package app.call.ui;

import android.graphics.Bitmap;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.load.engine.GlideException;

import app.util.AppUtils;

public class BlurBackgroundSecondListener implements RequestListener {
    public final PrivateCallFragment meetFragment;

    public BlurBackgroundSecondListener(PrivateCallFragment meetFragment) {
        this.meetFragment = meetFragment;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        // Only a Bitmap resource works here; a request that loads drawables would fail this cast.
        Bitmap bitmap = (Bitmap) resource;
        Bitmap blurred = AppUtils.blurBitmap(meetFragment.context, bitmap, 25.0f);
        Bitmap saturated = AppUtils.adjustContrast(blurred, 1.5f, -200.0f);
        meetFragment.backgroundImage.setImageBitmap(saturated);
        // Returning false in both callbacks keeps Glide's default behaviour, so the target and the
        // error handling still run normally.
        return false;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        return false;
    }
}
