/*
 * Blurs a loaded bitmap with radius 25 and raises its contrast, then shows the result as the owner
 * fragment's background.
 */
package app.call.ui;

import android.graphics.Bitmap;

import app.util.AppUtils;

public class BlurBitmapRunnable implements Runnable {

    public final BitmapLoadListener parent;
    public final Bitmap bitmap;

    public BlurBitmapRunnable(BitmapLoadListener parent, Bitmap bitmap) {
        this.parent = parent;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        Bitmap blurred = AppUtils.blurBitmap(parent.owner.context, bitmap, 25.0f);
        blurred = AppUtils.adjustContrast(blurred, 1.5f, -200.0f);

        parent.owner.backgroundImage.setImageBitmap(blurred);
        // CallCodeHandler copies this value into the incoming call's avatar whenever it is
        // non-null.
        parent.owner.avatarBitmap = blurred;
    }
}
