/*
 * Checks the limits the edit screens enforce for agent 1003 (Lina): minimum text lengths, the
 * youngest birth date the picker allows, at most three languages, and size and duration bounds on
 * gallery videos. Each refusal is checked where it shows: a disabled OK button, the picker's
 * clamped year or the latest toast. The server's copy of the user is then checked to be unchanged,
 * or to hold only what was allowed.
 */
package live.vego.me.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import app.adapters.LanguageSelectAdapter;
import app.dialog.LangSelectDialog;
import live.vego.me.Activites.EditProfileActivity;
import live.vego.me.R;

/** The rules the edit screens check, refused as the code says, and the server taking what the app allows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditRulesTest {

    private EditProfileActivity a;

    @Before
    public void open() {
        Edits.login("tok-lina");
        a = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
    }

    @Test
    public void tooShortTextsCannotBeSent() throws Exception {
        // "A" has 1 character, "Too short  text" 15 (with two spaces) and "A singer" 8. Each
        // leaves OK disabled, so type returns false and nothing is sent.
        assertFalse(Edits.type(Edits.open(a.nickNameBtn), "A"));
        assertFalse(Edits.type(Edits.open(a.aboutYourSelfBtn), "Too short  text"));
        assertFalse(Edits.type(Edits.open(a.findViewById(R.id.EditProfile_talentBtn)), "A singer"));
        // The fullname on the server stays the seeded "Lina Park".
        assertEquals("Lina Park", Edits.user(1003).getString("fullname"));
    }

    @Test
    public void birthDatesUnder16CannotBePickedAnd16IsAccepted() throws Exception {
        DatePickerDialog dialog = Edits.open(a.dateOfBirthBtn);
        Calendar tenYearsAgo = Calendar.getInstance();
        tenYearsAgo.add(Calendar.YEAR, -10);
        // A date ten years back is clamped by the picker's maximum to the year 16 years back, so
        // 16 is the youngest age accepted.
        dialog.updateDate(tenYearsAgo.get(Calendar.YEAR), tenYearsAgo.get(Calendar.MONTH), tenYearsAgo.get(Calendar.DAY_OF_MONTH));
        int year = Calendar.getInstance().get(Calendar.YEAR) - 16;
        assertEquals(year, dialog.getDatePicker().getYear());
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        Edits.awaitToast(a.getString(R.string.dateOfBirthChanged));
        assertTrue(Edits.user(1003).getString("birth").startsWith(year + "/"));
    }

    @Test
    public void aFourthLanguageIsRefused() throws Exception {
        LangSelectDialog dialog = Edits.open(a.langBtn);
        LanguageSelectAdapter adapter = (LanguageSelectAdapter) dialog.recyclerView.getAdapter();
        // Lina already has ko and en, so ar is taken as third. fr, as fourth, is dropped without
        // blocking the save: the langChanged toast still appears and the server list holds three.
        for (String lang : new String[]{"ar", "fr"})
            Edits.row(dialog.recyclerView, adapter.displayedLanguages.indexOf(lang)).itemView.performClick();
        dialog.okButton.performClick();
        Edits.awaitToast(a.getString(R.string.langChanged));
        assertEquals("[\"ko\",\"en\",\"ar\"]", Edits.user(1003).getJSONArray("lang").toString());
    }

    @Test
    public void galleryFilesOutOfBoundsAreRefused() throws Exception {
        // 10 * 1024 * 1024 + 1 = 10485761 bytes is one byte over 10 MiB and gives
        // fileSelectedTooLarg. 9 bytes gives fileSelectedUnavilable, and 16000 ms, over 15
        // seconds, gives video_longer_15_sec.
        assertEquals(a.getString(R.string.fileSelectedTooLarg), pickVideo("big.mp4", 10 * 1024 * 1024 + 1, 5000));
        assertEquals(a.getString(R.string.fileSelectedUnavilable), pickVideo("tiny.mp4", 9, 5000));
        assertEquals(a.getString(R.string.video_longer_15_sec), pickVideo("long.mp4", 4096, 16000));
        // None of the three reached the server: the gallery still holds its two seeded items.
        assertEquals(2, Edits.user(1003).getJSONObject("agent").getJSONArray("gallery").length());
    }

    /**
     * Makes a file of exactly size bytes and registers millis as its duration for the shadow
     * MediaMetadataRetriever. It then picks the file through the video button with request code
     * 110 and returns the latest toast's text, or "null" when there is none.
     */
    private String pickVideo(String name, long size, int millis) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(size);
        }
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(a, Uri.fromFile(file)), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis));
        ((app.dialog.AgentSelectMediaDialog) Edits.open(Edits.row(a.galleryRecycler, 0).itemView)).videoButton.performClick();
        Edits.answer(a, 110, Activity.RESULT_OK, Edits.result(file));
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }
}
