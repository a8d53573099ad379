package live.vego.me.edit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import app.dialog.EditTextDialog;
import app.util.AppUtils;
import live.vego.me.App;
import live.vego.me.Activites.SplashActivity;
import live.vego.me.testing.TestServer;
import stub.server.StubServer;

/** Session restore through the splash screen, pictures a picker would hand back, dialog helpers. */
final class Edits {

    private Edits() {
    }

    /** Restores the seeded user's session as the app does (token saved, splash runs checkApp); returns the next screen. */
    static Intent login(String token) {
        StubServer server = TestServer.fresh();
        // Permissions are granted before the splash screen is built, so its checks see them
        // already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(App.PERMISSIONS);
        // The token must be saved before the splash screen is created, because that is when it
        // reads it.
        AppUtils.savePreference(RuntimeEnvironment.getApplication(), "token", token);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash screen moves on only after replies arrive on other threads, so this polls for
        // up to 15 s.
        TestServer.await(() -> shadowOf(splash).peekNextStartedActivity() != null, 15000);
        // get, unlike peek, consumes the intent, so a later check sees only what comes after it.
        return shadowOf(splash).getNextStartedActivity();
    }

    static JSONObject user(int id) {
        try {
            return new JSONObject(TestServer.start().userJson(id));
        } catch (JSONException e) {
            // A malformed reply fails the test as an assertion instead of a checked exception.
            throw new AssertionError(e);
        }
    }

    /** A w x h picture file as a camera or gallery app would leave it. */
    static File picture(String name, int w, int h) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The format follows the extension: ".png" gives PNG and anything else gives JPEG at
            // quality 90.
            bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    static Intent result(File file) {
        return new Intent().setData(Uri.fromFile(file));
    }

    /** Clicks the view and returns the dialog it opened. */
    @SuppressWarnings("unchecked")
    static <T extends Dialog> T open(View button) {
        button.performClick();
        // This is the latest dialog shown, so if the click opens none, an earlier dialog or null
        // comes back. A wrong T fails with ClassCastException where the caller assigns it.
        return (T) ShadowDialog.getLatestDialog();
    }

    /** Types into an EditTextDialog; clicks OK when the dialog lets it (the code's own min-length rule). */
    static boolean type(EditTextDialog dialog, String text) {
        dialog.editText.setText(text);
        // A disabled OK button means the length rule refused the text, and nothing is sent.
        if (!dialog.okButton.isEnabled()) return false;
        dialog.okButton.performClick();
        return true;
    }

    static void awaitToast(String text) {
        // String.valueOf turns a null or a non-String CharSequence into a String, so equals
        // compares text, not types.
        TestServer.await(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 15000);
    }

    /** The row at pos of a list, laying the list out first if nothing drew it yet. */
    static androidx.recyclerview.widget.RecyclerView.ViewHolder row(androidx.recyclerview.widget.RecyclerView list, int pos) {
        // Idling first applies pending adapter updates before any row is looked up.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        if (list.findViewHolderForAdapterPosition(pos) == null) {
            // The width is exactly 1080 and the height at most 1920. Rows below the measured
            // height are not bound and still give null.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, list.getMeasuredHeight());
        }
        return list.findViewHolderForAdapterPosition(pos);
    }

    /** Hands the activity the result of the activity it started for result last, as the host would. */
    static void answer(Activity a, int requestCode, int resultCode, Intent data) {
        // This consumes the launch. Checking the request code stops a result from being handed to
        // the wrong launch.
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        org.junit.Assert.assertEquals(requestCode, started.requestCode);
        shadowOf(a).receiveResult(started.intent, resultCode, data);
    }

    /** Runs the crop screen the activity started (the cropper stand-in), hands its result back; returns the cropped file. */
    static File crop(Activity a) throws IOException {
        // peek, not get, because answer consumes this launch afterwards.
        Intent crop = shadowOf(a).peekNextStartedActivityForResult().intent;
        // the host's storage for the output file: Robolectric's own file descriptors can't be closed on this JVM
        Uri out = crop.getParcelableExtra("outputUri");
        // Registered before the crop screen runs, so what it writes to outputUri ends up in the
        // file returned below.
        shadowOf(a.getContentResolver()).registerOutputStream(out, new FileOutputStream(out.getPath()));
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        // 203 is the request code the activity starts the crop screen with.
        answer(a, 203, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        return new File(out.getPath());
    }
}
