/*
 * Glide request listener that passes each loaded bitmap to a BlurBitmapRunnable, posted to the
 * owner fragment's activity UI thread.
 */
package app.call.ui;

import android.graphics.Bitmap;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.load.engine.GlideException;

public class BitmapLoadListener implements RequestListener {

    public final PrivateCallFragment owner;

    public BitmapLoadListener(PrivateCallFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        // Returning false leaves failures to Glide's normal handling, so the target still gets its
        // error callback.
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        // The cast requires a request built to load a Bitmap.
        Bitmap bitmap = (Bitmap) resource;
        owner.activity.runOnUiThread(new BlurBitmapRunnable(this, bitmap));
        // Returning false lets Glide still deliver the unblurred resource to its target.
        return false;
    }
}
