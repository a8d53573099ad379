/*
 * Glide callback that, once the image loads, keeps a 50 by 50 copy on the SendMediaPriceDialog and
 * passes that copy with 5 to AppUtils.smoothBitmap; the request must produce a Bitmap, since the
 * resource is cast to one.
 */
package app.dialog;

import android.graphics.Bitmap;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import live.vego.me.Activites.ChatActivity;

import app.util.AppUtils;

public class BlurBitmapListener implements RequestListener {

    public final SendMediaPriceDialog dialog;

    public BlurBitmapListener(SendMediaPriceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        Bitmap bitmap = (Bitmap) resource;
        dialog.bitmap = ChatActivity.scaleBitmap(bitmap, 50, 50);
        AppUtils.smoothBitmap(dialog.bitmap, 5);
        // Returning false lets Glide go on to deliver the resource to its target.
        return false;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        return false;
    }
}
