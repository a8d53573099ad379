/*
 * Tests the language dialog opened from SettingActivity and the saved appLang preference. Picking
 * a language and confirming saves its code, finishes the settings screen and starts MainActivity
 * with recreate set, while confirming without a pick restarts nothing. A third test saves "fr" up
 * front and checks that a newly built activity uses that locale with font scale 1.
 */
package live.vego.me.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.dialog.LanguageDialog;
import app.util.AppUtils;
import live.vego.me.Activites.AboutAppActivity;
import live.vego.me.Activites.MainActivity;
import live.vego.me.Activites.SettingActivity;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    @After
    public void restoreLocale() {
        // Resets the JVM default locale after each test so a language chosen here does not leak
        // into later tests.
        Locale.setDefault(Locale.US);
    }

    private static LanguageDialog openDialog(SettingActivity a) {
        a.langBtn.performClick();
        LanguageDialog dialog = (LanguageDialog) ShadowDialog.getLatestDialog();
        // Runs posted work so the dialog's list has its data before it is laid out.
        shadowOf(Looper.getMainLooper()).idle();
        // The list gets an explicit 1080×1920 measure and layout so its rows exist;
        // findViewHolderForAdapterPosition only finds laid-out rows.
        dialog.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        dialog.recyclerView.layout(0, 0, 1080, 1920);
        return dialog;
    }

    @Test
    public void pickingALanguageSavesItAndRestartsTheMainScreen() {
        Sett.login("tok-alex");
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        LanguageDialog dialog = openDialog(a);
        // The row position is looked up in the adapter's language codes, so the test does not
        // depend on list order.
        int fr = dialog.adapter.languages.indexOf("fr");
        dialog.recyclerView.findViewHolderForAdapterPosition(fr).itemView.performClick();
        dialog.okeyBtn.performClick();
        assertEquals("fr", AppUtils.getAppLang(a));
        android.content.Intent main = Sett.next();
        assertEquals(MainActivity.class.getName(), Sett.target(main));
        assertTrue(main.getBooleanExtra("recreate", false));
        assertTrue(a.isFinishing());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rePickingDefaultDoesNotRestart() {
        Sett.login("tok-alex");
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Confirming with no pick leaves the language unchanged, so nothing is started, the screen
        // stays open and no language is saved.
        openDialog(a).okeyBtn.performClick();
        assertNull(Sett.next());
        assertFalse(a.isFinishing());
        assertEquals("", AppUtils.getAppLang(a));
    }

    @Test
    public void theChosenLanguageIsAppliedToTheActivity() {
        Sett.login("tok-alex");
        // Saved before the activity is built, because the language is applied when the activity is
        // created.
        AppUtils.savePreference(org.robolectric.RuntimeEnvironment.getApplication(), "appLang", "fr");
        AboutAppActivity a = Robolectric.buildActivity(AboutAppActivity.class).setup().get();
        assertEquals("fr", a.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // The language switch leaves the font scale at exactly 1.
        assertEquals(1f, a.getResources().getConfiguration().fontScale, 0f);
    }
}
