/*
 * Runs the app's CropImageActivity on a 400 x 300 PNG and clicks Done. It checks that the activity
 * returns RESULT_OK with the same "output" Uri and writes a decodable picture no larger than the
 * source. The output stream for that Uri is registered with the shadow content resolver, so
 * whatever the activity writes through the resolver lands in the cache file and can be decoded
 * afterwards.
 */
package live.vego.me.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import live.vego.me.R;
import live.vego.me.wedgit.crop.CropImageActivity;

/** The app's own crop screen: Done writes the framed area of the picture as a JPEG to the "output" Uri. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropScreenTest {

    @Test
    public void doneWritesTheCroppedPicture() throws Exception {
        File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cropped.jpg");
        Uri output = Uri.fromFile(out);
        // Routes writes for the output Uri into the real file out.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(output, new FileOutputStream(out));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropImageActivity.class)
                .setData(Uri.fromFile(Edits.picture("raw.png", 400, 300))).putExtra("output", output);
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
        View screen = crop.getWindow().getDecorView();
        // One software draw of the laid-out window happens before Done is clicked, so the crop
        // view has drawn at its real size.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        crop.findViewById(R.id.CropImage_doneBtn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertEquals(output, shadowOf(crop).getResultIntent().getParcelableExtra("output"));
        Bitmap cropped = BitmapFactory.decodeStream(new FileInputStream(out));
        // A crop can only shrink the picture: its width must be above 0 and its size at most the
        // source's 400 x 300.
        assertTrue(cropped.getWidth() > 0 && cropped.getWidth() <= 400 && cropped.getHeight() <= 300);
    }
}
