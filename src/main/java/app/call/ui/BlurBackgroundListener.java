/*
 * Glide listener that replaces the private-call background with a processed copy of the loaded
 * image: the bitmap is blurred, passed through AppUtils.adjustContrast, and set on
 * backgroundImage.
 */
package app.call.ui;

import android.graphics.Bitmap;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.load.engine.GlideException;

import app.util.AppUtils;

public class BlurBackgroundListener implements RequestListener {
    public final PrivateCallFragment meetFragment;

    public BlurBackgroundListener(PrivateCallFragment meetFragment) {
        this.meetFragment = meetFragment;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        // The cast assumes the request was built with asBitmap; a request producing any other
        // resource type throws ClassCastException here.
        Bitmap bitmap = (Bitmap) resource;
        Bitmap blurred = AppUtils.blurBitmap(meetFragment.context, bitmap, 25.0f);
        Bitmap saturated = AppUtils.adjustContrast(blurred, 1.5f, -200.0f);
        meetFragment.backgroundImage.setImageBitmap(saturated);
        // Returning false lets Glide continue its own handling, so the request's target still
        // receives the resource as usual.
        return false;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        return false;
    }
}
