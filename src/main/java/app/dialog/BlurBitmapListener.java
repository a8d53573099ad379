package app.dialog;

import android.graphics.Bitmap;

import c.c.a.m.a_2;
import c.c.a.q.f_2;
import c.c.a.q.j.i_2;

import com.bumptech.glide.load.engine.GlideException;

import live.vego.me.Activites.ChatActivity;

import common.util.AppUtils;

/**
 * Glide listener that turns the loaded image into a small blurred preview.
 */
public class BlurBitmapListener implements f_2 {

    public final SendMediaPriceDialog dialog;

    public BlurBitmapListener(SendMediaPriceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean f(Object resource, Object model, i_2 target, a_2 dataSource, boolean isFirstResource) {
        Bitmap bitmap = (Bitmap) resource;
        // Scaling to 50 × 50 before blurring keeps the blur cheap.
        dialog.bitmap = ChatActivity.scaleBitmap(bitmap, 50, 50);
        AppUtils.blur(dialog.bitmap, 5);
        // Returning false lets Glide carry on delivering the resource to its target.
        return false;
    }

    @Override
    public boolean m(GlideException e, Object model, i_2 target, boolean isFirstResource) {
        // Returning false lets Glide handle the failure in its usual way.
        return false;
    }
}
