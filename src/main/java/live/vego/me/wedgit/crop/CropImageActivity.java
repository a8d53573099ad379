package live.vego.me.wedgit.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import live.vego.me.R;

/**
 * Crop screen: shows the image of the intent's data Uri in a CropImageView; Done writes the area
 * inside the crop rectangle as a JPEG to the "output" Uri extra and returns that Uri under
 * "output", Cancel returns RESULT_CANCELED.
 */
public class CropImageActivity extends Activity {

    public CropImageView cropImageView;
    public Uri outputUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        cropImageView = findViewById(R.id.CropImage_cropView);
        // All-zero options: no aspect ratio, fixed size or cap applies.
        cropImageView.cropBounds = new CropOptions();
        outputUri = getIntent().getParcelableExtra("output");

        Bitmap bitmap = null;
        try (InputStream stream = getContentResolver().openInputStream(getIntent().getData())) {
            bitmap = BitmapFactory.decodeStream(stream);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
        // decodeStream returns null for data it cannot decode, which also cancels.
        if (bitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        cropImageView.sourceBitmap = bitmap;
        cropImageView.setBitmap(bitmap, 0);

        findViewById(R.id.CropImage_cancelBtn).setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        findViewById(R.id.CropImage_doneBtn).setOnClickListener(v -> saveCrop());
    }

    /**
     * Maps the on-screen crop rectangle back through the view's image matrix to bitmap pixels.
     */
    public final void saveCrop() {
        Bitmap bitmap = cropImageView.getCropBitmap();
        if (bitmap == null || cropImageView.cropRect == null) return;
        // The image matrix maps bitmap pixels to view coordinates and its inverse maps back; with
        // scale 2 and shift 100, view 100..300 becomes bitmap 0..100.
        Matrix inverse = new Matrix();
        cropImageView.imageMatrix.invert(inverse);
        RectF area = cropImageView.cropRect.toRectF();
        inverse.mapRect(area);
        Rect bounds = new Rect();
        area.round(bounds);
        // Clips the rectangle to the bitmap; with no overlap nothing is saved and the screen stays
        // open.
        if (!bounds.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) return;
        Bitmap cropped = Bitmap.createBitmap(bitmap, bounds.left, bounds.top, bounds.width(), bounds.height());
        // Only a failed write cancels; on success the output Uri is returned.
        try (OutputStream stream = getContentResolver().openOutputStream(outputUri)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        } catch (IOException e) {
            e.printStackTrace();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("output", outputUri));
        finish();
    }

    /**
     * Crop limits in bitmap pixels; 0 means unset. fixedWidth/fixedHeight set both a fixed size,
     * maxWidth/maxHeight cap the size, aspectX/aspectY keep a ratio.
     */
    public static class CropOptions {
        public int aspectX;
        public int aspectY;
        public int maxWidth;
        public int maxHeight;
        public int fixedWidth;
        public int fixedHeight;
    }
}
