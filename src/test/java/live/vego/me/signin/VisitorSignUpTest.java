/*
 * Drives VisitorLogin, the sign-up screen for a device without an account, through each way of
 * choosing a picture and through name checking. Each helper activity, the avatar grid and the
 * cropper, is built from the intent the screen started, and its result is fed back under the
 * original request. setUp resets the stub server, grants App.PERMISSIONS and opens the screen with
 * uuid device-new. enter() types a name, taps Enter, waits for MainActivity and returns the new
 * account's JSON from the server, which the tests search for the chosen picture and gender.
 */
package live.vego.me.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import live.vego.me.Activites.AvatarsSelectActivity;
import live.vego.me.Activites.MainActivity;
import live.vego.me.Activites.SplashActivity;
import live.vego.me.Activites.VisitorLogin;
import live.vego.me.App;
import live.vego.me.R;
import live.vego.me.testing.TestServer;
import live.vego.me.wedgit.crop.CropImageActivity;
import stub.server.StubServer;

/** Visitor sign-up for a device without an account: name, gender and a photo or an avatar. */
@RunWith(RobolectricTestRunner.class)
public class VisitorSignUpTest {

    StubServer server;
    VisitorLogin visitor;

    @Before
    public void setUp() {
        server = SignIn.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(App.PERMISSIONS);
        visitor = Robolectric.buildActivity(VisitorLogin.class, new Intent().putExtra("uuid", "device-new")).setup().get();
    }

    /** Opens the photo choices and taps one of them. */
    void choose(int option) {
        visitor.findViewById(R.id.Visitor_profileImgBtn).performClick();
        // The option id names a view inside the choice dialog, found as the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
    }

    /** Types the name, taps Enter and returns the new account as the server holds it. */
    String enter(String name) {
        ((EditText) visitor.findViewById(R.id.Visitor_inputName)).setText(name);
        visitor.findViewById(R.id.Visitor_enterBtn).performClick();
        SignIn.started(visitor, MainActivity.class);
        // Reading the server's copy shows what the sign-up request actually sent, not what the
        // screen holds.
        return server.userJson(SplashActivity.currentUser.userId);
    }

    @Test
    public void pickedAvatarSignsUp() {
        visitor.findViewById(R.id.Visitor_female_btn).performClick();
        choose(R.id.PickMedia_avatar_option);
        // The avatar grid is started for result with request 153; forResult also drops the plain
        // started record so it can't be mistaken for a later screen.
        ShadowActivity.IntentForResult pick = SignIn.forResult(visitor, 153);
        AvatarsSelectActivity avatars = Robolectric.buildActivity(AvatarsSelectActivity.class, pick.intent).setup().get();
        RecyclerView grid = avatars.avatarRecycler;
        // The grid is filled from the server, so the test waits up to 20 seconds for all eight
        // avatars before laying it out.
        TestServer.await(() -> grid.getAdapter().getItemCount() == 8, 20000);
        // RecyclerView creates child views only after measure and layout; at 1080 by 1920 there is
        // a child at index 5 to click.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        grid.getChildAt(5).findViewById(R.id.ItemAvatar_image).performClick();
        assertTrue(avatars.isFinishing());
        Intent picked = shadowOf(avatars).getResultIntent();
        // The sixth avatar (index 5) in the stub server's list is the one ending in
        // avatars/tiger.png.
        assertTrue(picked.getStringExtra("result").endsWith("avatars/tiger.png"));
        // Hands the avatar screen's own result code and intent back under the original request.
        shadowOf(visitor).receiveResult(pick.intent, shadowOf(avatars).getResultCode(), picked);
        String user = enter("Nina Park");
        // The stored profileImg must equal the picked URL exactly, and the female button must have
        // set the gender.
        assertTrue(user, user.contains("\"profileImg\":\"" + picked.getStringExtra("result") + "\""));
        assertTrue(user, user.contains("\"gender\":\"female\""));
    }

    @Test
    public void galleryPhotoIsCroppedAndSent() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png");
        // A 600 by 400 solid blue PNG written to the cache directory is returned as the gallery
        // choice.
        Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        choose(R.id.PickMedia_gallery_btn);
        // The gallery is request 152; returning the file Uri makes the screen start the cropper,
        // checked as request 154.
        shadowOf(visitor).receiveResult(SignIn.forResult(visitor, 152).intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = SignIn.forResult(visitor, 154);
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        // The crop frame is placed when the image is first drawn.
        cropper.cropImageView.draw(new Canvas(Bitmap.createBitmap(cropper.cropImageView.getWidth(), cropper.cropImageView.getHeight(), Bitmap.Config.ARGB_8888)));
        cropper.findViewById(R.id.CropImage_doneBtn).performClick();
        // The cropper's own result code and intent go back to the sign-up screen.
        shadowOf(visitor).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // A cropped photo is kept as encoded image data and leaves avatarUrl unset.
        assertTrue(visitor.encodedImage != null && visitor.avatarUrl == null);
        String user = enter("Omar Visitor");
        // The server keeps the uploaded image under a /media/ path; the pattern accepts any host
        // or file name around it.
        assertTrue(user, user.matches(".*\"profileImg\":\"[^\"]*/media/[^\"]*\".*"));
    }

    @Test
    public void shortNameIsRefused() {
        ((EditText) visitor.findViewById(R.id.Visitor_inputName)).setText("A b c");
        visitor.findViewById(R.id.Visitor_enterBtn).performClick();
        assertEquals(visitor.getString(R.string.please_enter_valid_name), ShadowToast.getTextOfLatestToast());
        // The refusal shows the toast and leaves the loading dialog hidden.
        assertFalse(visitor.loadingDialog.isShowing());
    }
}
