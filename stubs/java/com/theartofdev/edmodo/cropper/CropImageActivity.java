package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for Android-Image-Cropper's CropImageActivity (the library is not served by the
 * registry). No crop UI: it cuts the centred largest area of the asked aspect ratio (the whole
 * image when the ratio is not fixed), resizes it as asked, writes it to the output Uri (a cache
 * file when none is given) and finishes with RESULT_OK and a CropImage.ActivityResult, or with
 * CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE when the image can't be read or written.
 */
public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Uri source = in.getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE);
        Uri output = in.getParcelableExtra("outputUri");
        Bitmap.CompressFormat format = Bitmap.CompressFormat.valueOf(in.getStringExtra("outputCompressFormat"));
        try {
            Bitmap bitmap;
            try (InputStream stream = getContentResolver().openInputStream(source)) {
                bitmap = BitmapFactory.decodeStream(stream);
            }
            if (bitmap == null) throw new IllegalArgumentException("Failed to decode image: " + source);

            int width = bitmap.getWidth(), height = bitmap.getHeight();
            int x = in.getIntExtra("aspectRatioX", 1), y = in.getIntExtra("aspectRatioY", 1);
            if (in.getBooleanExtra("fixAspectRatio", false) && x > 0 && y > 0) {
                if ((long) width * y > (long) height * x) width = height * x / y;
                else height = width * y / x;
            }
            bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);

            int reqWidth = in.getIntExtra("outputRequestWidth", 0), reqHeight = in.getIntExtra("outputRequestHeight", 0);
            CropImageView.RequestSizeOptions options = CropImageView.RequestSizeOptions.valueOf(in.getStringExtra("outputRequestSizeOptions"));
            // NONE and SAMPLING leave the cut image at its size here, while the library
            // downsamples for SAMPLING.
            if (reqWidth > 0 && reqHeight > 0) {
                if (options == CropImageView.RequestSizeOptions.RESIZE_EXACT) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, reqWidth, reqHeight, true);
                } else if (options == CropImageView.RequestSizeOptions.RESIZE_FIT || options == CropImageView.RequestSizeOptions.RESIZE_INSIDE) {
                    float scale = Math.max(width / (float) reqWidth, height / (float) reqHeight);
                    if (scale > 1 || options == CropImageView.RequestSizeOptions.RESIZE_FIT)
                        bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (width / scale)), Math.max(1, (int) (height / scale)), true);
                }
            }

            if (output == null) {
                output = Uri.fromFile(File.createTempFile("cropped",
                        format == Bitmap.CompressFormat.JPEG ? ".jpg" : format == Bitmap.CompressFormat.PNG ? ".png" : ".webp", getCacheDir()));
            }
            try (OutputStream stream = getContentResolver().openOutputStream(output)) {
                bitmap.compress(format, 90, stream);
            }
            setResult(RESULT_OK, new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, new CropImage.ActivityResult(source, output, null)));
        } catch (Exception e) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE,
                    new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, new CropImage.ActivityResult(source, null, e)));
        }
        finish();
    }
}
