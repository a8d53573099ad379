package app.call.ui;

import android.graphics.Bitmap;

import c.c.a.m.a_2;
import c.c.a.q.f_2;
import c.c.a.q.j.i_2;

import com.bumptech.glide.load.engine.GlideException;

import common.util.AppUtils;

/**
 * Same processing as BlurBackgroundListener: blurs the loaded picture into the fragment's
 * background image.
 */
public class BlurBackgroundSecondListener implements f_2 {
    public final PrivateCallFragment meetFragment;

    public BlurBackgroundSecondListener(PrivateCallFragment meetFragment) {
        this.meetFragment = meetFragment;
    }

    @Override
    public boolean f(Object resource, Object model, i_2 target, a_2 dataSource, boolean isFirstResource) {
        Bitmap bitmap = (Bitmap) resource;
        Bitmap blurred = AppUtils.blur(meetFragment.context, bitmap, 25.0f);
        Bitmap saturated = AppUtils.adjustColors(blurred, 1.5f, -200.0f);
        meetFragment.backgroundImage.setImageBitmap(saturated);
        // False lets Glide still deliver the resource to its target.
        return false;
    }

    @Override
    public boolean m(GlideException e, Object model, i_2 target, boolean isFirstResource) {
        // Failures are not handled here; false keeps Glide's default behaviour.
        return false;
    }
}
