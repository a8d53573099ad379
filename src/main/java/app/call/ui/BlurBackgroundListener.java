package app.call.ui;

import android.graphics.Bitmap;

import c.c.a.m.a_2;
import c.c.a.q.f_2;
import c.c.a.q.j.i_2;

import com.bumptech.glide.load.engine.GlideException;

import common.util.AppUtils;

/**
 * Glide request listener that blurs the loaded picture and shows it as the fragment's background.
 */
public class BlurBackgroundListener implements f_2 {
    public final PrivateCallFragment meetFragment;

    public BlurBackgroundListener(PrivateCallFragment meetFragment) {
        this.meetFragment = meetFragment;
    }

    @Override
    public boolean f(Object resource, Object model, i_2 target, a_2 dataSource, boolean isFirstResource) {
        Bitmap bitmap = (Bitmap) resource;
        // Blur radius 25.0f, then a 1.5f / -200.0f colour adjustment on the blurred copy.
        Bitmap blurred = AppUtils.blur(meetFragment.context, bitmap, 25.0f);
        Bitmap saturated = AppUtils.adjustColors(blurred, 1.5f, -200.0f);
        meetFragment.backgroundImage.setImageBitmap(saturated);
        // Returning false lets Glide go on and deliver the resource to its target as usual.
        return false;
    }

    @Override
    public boolean m(GlideException e, Object model, i_2 target, boolean isFirstResource) {
        // Load failures are ignored; false leaves Glide's default error handling in place.
        return false;
    }
}
