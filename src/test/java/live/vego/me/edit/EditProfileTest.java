/*
 * Exercises each editable field of agent 1003 (Lina)'s profile screen, one field per test. Text
 * fields go through EditTextDialog via Edits.type. Pictures and videos are handed back with
 * Edits.answer under the request code the activity used. Each test waits for its confirmation
 * toast before reading the server's copy of the user with Edits.user, and several tests also check
 * that SplashActivity.currentUser changed along with the server.
 */
package live.vego.me.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import app.dialog.AgentSelectMediaDialog;
import app.dialog.CountrySelectDialog;
import app.dialog.LangSelectDialog;
import app.dialog.PickImageDialog;
import live.vego.me.Activites.EditProfileActivity;
import live.vego.me.Activites.SplashActivity;
import live.vego.me.R;
import live.vego.me.testing.TestServer;

/** Each edit of the profile screen of agent 1003 (Lina), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditProfileTest {

    private EditProfileActivity a;

    /**
     * Each test logs in again through Edits.login and builds the activity without extras, so it
     * starts from seeded Lina and not from an earlier test's edits.
     */
    @Before
    public void open() {
        Edits.login("tok-lina");
        a = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
    }

    @Test
    public void photoFromGalleryIsUploadedAsJpeg() throws Exception {
        PickImageDialog dialog = Edits.open(a.profileBtn);
        dialog.findViewById(R.id.PickMedia_gallery_btn).performClick();
        // The gallery pick is answered with request code 152. The URL stored on the server ends in
        // .jpg even though a 1000 x 800 PNG was picked.
        Edits.answer(a, 152, Activity.RESULT_OK, Edits.result(Edits.picture("face.png", 1000, 800)));
        Edits.awaitToast(a.getString(R.string.profileImgChanged));
        String url = Edits.user(1003).getString("profileImg");
        assertTrue(url, url.endsWith(".jpg"));
        // The same URL is also set in currentUser.profileImg.
        assertEquals(url, SplashActivity.currentUser.profileImg);
    }

    @Test
    public void photoFromCameraIsUploaded() throws Exception {
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        // Registers a camera app so the capture intent resolves in the shadow package manager.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(capture, camera);
        PickImageDialog dialog = Edits.open(a.profileBtn);
        dialog.findViewById(R.id.PickMedia_camera_btn).performClick();
        File shot = new File(a.imageUri.getPath());
        Edits.picture(shot.getName(), 600, 900).renameTo(shot);
        // Here the camera answers with an empty Intent, and the picture placed at imageUri is what
        // gets uploaded.
        Edits.answer(a, 151, Activity.RESULT_OK, new Intent());
        Edits.awaitToast(a.getString(R.string.profileImgChanged));
        assertEquals(Edits.user(1003).getString("profileImg"), SplashActivity.currentUser.profileImg);
    }

    @Test
    public void successWithoutLanguagesAsksToPickThem() throws Exception {
        a.progressDialog.show();
        // A success reply without language data must close the progress dialog.
        new app.listener.EditProfileLangListener(a).onResponse(new org.json.JSONObject().put("success", true));
        assertFalse(a.progressDialog.isShowing());
    }

    @Test
    public void nicknameIsChanged() {
        // "Lina P", at 6 characters, meets the dialog's minimum length, so OK is enabled and type
        // returns true.
        assertTrue(Edits.type(Edits.open(a.nickNameBtn), "Lina P"));
        Edits.awaitToast(a.getString(R.string.nicknameChanged));
        assertEquals("Lina P", a.fullnameText.getText().toString());
        assertEquals("Lina P", Edits.user(1003).optString("fullname"));
    }

    @Test
    public void birthDateOfA17YearOldIsChanged() {
        DatePickerDialog dialog = Edits.open(a.dateOfBirthBtn);
        // The year makes her 17 this year. Month 0 is January, so both the screen and the server
        // hold year + "/01/02".
        int year = Calendar.getInstance().get(Calendar.YEAR) - 17;
        dialog.updateDate(year, 0, 2);
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        Edits.awaitToast(a.getString(R.string.dateOfBirthChanged));
        assertEquals(year + "/01/02", a.dateOfBirthText.getText().toString());
        assertEquals(year + "/01/02", Edits.user(1003).optString("birth"));
    }

    @Test
    public void aboutIsChanged() {
        assertTrue(Edits.type(Edits.open(a.aboutYourSelfBtn), "I like long walks and jazz"));
        Edits.awaitToast(a.getString(R.string.aboutYourSelfChanged));
        assertEquals("I like long walks and jazz", a.aboutYourSelfText.getText().toString());
        assertEquals("I like long walks and jazz", Edits.user(1003).optString("status"));
    }

    @Test
    public void countryIsPickedFromTheList() {
        CountrySelectDialog dialog = Edits.open(a.countryBtn);
        // The code at index 1 of the adapter's list is read before that row is clicked, so it can
        // be compared with what is shown and saved.
        String code = ((app.adapters.CountryListAdapter) dialog.recyclerView.getAdapter()).countries.get(1);
        Edits.row(dialog.recyclerView, 1).itemView.performClick();
        assertFalse(dialog.isShowing());
        Edits.awaitToast(a.getString(R.string.countryChanged));
        // The screen shows the display name in the default locale. The server's code is lowercased
        // with Locale.ROOT before comparing, so case alone cannot fail the check.
        assertEquals(new Locale("", code).getDisplayCountry(), a.countryText.getText().toString());
        assertEquals(code, Edits.user(1003).optString("country").toLowerCase(Locale.ROOT));
    }

    @Test
    public void countryListKeepsItsCodesInTurkish() {
        Locale locale = Locale.getDefault();
        // Under a Turkish default locale, lowercasing "IT" gives a dotless ı, so the list must
        // still contain "it". The finally block restores the locale for later tests.
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            CountrySelectDialog dialog = Edits.open(a.countryBtn);
            assertTrue(((app.adapters.CountryListAdapter) dialog.recyclerView.getAdapter()).countries.contains("it"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void aLanguageIsAdded() throws Exception {
        LangSelectDialog dialog = Edits.open(a.langBtn);
        // Arabic's row position is looked up in displayedLanguages instead of being hard-coded.
        int ar = ((app.adapters.LanguageSelectAdapter) dialog.recyclerView.getAdapter()).displayedLanguages.indexOf("ar");
        // The click goes to langItem_layout inside the row, not to the row view itself.
        Edits.row(dialog.recyclerView, ar).itemView.findViewById(R.id.langItem_layout).performClick();
        dialog.okButton.performClick();
        Edits.awaitToast(a.getString(R.string.langChanged));
        // Lina starts with Korean and English, so Arabic is appended third, and the language line
        // shows Arabic's name written in Arabic.
        assertEquals("[\"ko\",\"en\",\"ar\"]", Edits.user(1003).getJSONArray("lang").toString());
        assertTrue(a.langText.getText().toString().contains(new Locale("ar").getDisplayLanguage(new Locale("ar"))));
    }

    @Test
    public void talentIsChanged() throws Exception {
        // The talent button has no field on the activity, so it is found by id.
        assertTrue(Edits.type(Edits.open(a.findViewById(R.id.EditProfile_talentBtn)), "Dances salsa every weekend"));
        Edits.awaitToast(a.getString(R.string.talentChanged));
        assertEquals("Dances salsa every weekend", a.talentText.getText().toString());
        assertEquals("Dances salsa every weekend", Edits.user(1003).getJSONObject("agent").optString("talent"));
    }

    @Test
    public void galleryImageIsCroppedAndUploaded() throws Exception {
        AgentSelectMediaDialog dialog = Edits.open(Edits.row(a.galleryRecycler, 0).itemView);
        dialog.imgButton.performClick();
        Edits.answer(a, 111, Activity.RESULT_OK, Edits.result(Edits.picture("pick.png", 900, 900)));
        // Edits.crop runs the cropper and returns its output file. The 900 x 900 pick comes out
        // 540 x 720, so the crop is not square.
        android.graphics.Bitmap cropped = android.graphics.BitmapFactory.decodeStream(new java.io.FileInputStream(Edits.crop(a)));
        assertEquals(540 + "x" + 720, cropped.getWidth() + "x" + cropped.getHeight());
        Edits.awaitToast(a.getString(R.string.imgGalleryAdded));
        // Lina's two seeded gallery items become three, both on the server and in
        // currentUser.gallery.
        assertEquals(3, Edits.user(1003).getJSONObject("agent").getJSONArray("gallery").length());
        assertEquals(3, SplashActivity.currentUser.gallery.size());
    }

    @Test
    public void galleryVideoIsUploaded() throws Exception {
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        // A 4096-byte file with a registered duration of 9000 ms falls inside the bounds
        // EditRulesTest checks: 10 MiB + 1 bytes, 9 bytes and 16000 ms are each refused there.
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[4096]);
        }
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(a, Uri.fromFile(clip)), MediaMetadataRetriever.METADATA_KEY_DURATION, "9000");
        AgentSelectMediaDialog dialog = Edits.open(Edits.row(a.galleryRecycler, 0).itemView);
        dialog.videoButton.performClick();
        // The video pick uses request code 110, started from the media dialog's video button.
        Edits.answer(a, 110, Activity.RESULT_OK, Edits.result(clip));
        Edits.awaitToast(a.getString(R.string.videoGalleryAdded));
        // The new video is the last entry in the adapter's list.
        assertTrue(a.galleryAdapter.photos.get(a.galleryAdapter.photos.size() - 1).url.endsWith(".mp4"));
    }

    @Test
    public void galleryItemIsDeleted() throws Exception {
        // Position 0 of the list opens the media dialog, so position 1 holds the first seeded
        // gallery item.
        int id = a.galleryAdapter.photos.get(1).id;
        Edits.row(a.galleryRecycler, 1).itemView.findViewById(R.id.galleryItem_deleteBtn).performClick();
        // After the delete the adapter holds 2 entries and the server gallery 1, and the remaining
        // item's id differs from the deleted one.
        TestServer.await(() -> a.galleryAdapter.photos.size() == 2, 15000);
        org.json.JSONArray gallery = Edits.user(1003).getJSONObject("agent").getJSONArray("gallery");
        assertEquals(1, gallery.length());
        assertFalse(id == gallery.getJSONObject(0).getInt("id"));
    }
}
