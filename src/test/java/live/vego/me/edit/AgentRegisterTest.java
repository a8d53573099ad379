package live.vego.me.edit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.dialog.AgentSelectMediaDialog;
import live.vego.me.Activites.AgentRegisterActivity;
import live.vego.me.Activites.MainActivity;
import live.vego.me.R;
import live.vego.me.testing.TestServer;

/** Agent 1005 (Nora), not ready yet: session restore opens the registration, she fills it in and finishes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AgentRegisterTest {

    @Test
    public void registrationIsFilledInAndFinished() throws Exception {
        Intent next = Edits.login("tok-nora");
        assertEquals(AgentRegisterActivity.class.getName(), next.getComponent().getClassName());
        AgentRegisterActivity a = Robolectric.buildActivity(AgentRegisterActivity.class, next).setup().get();

        DatePickerDialog date = Edits.open(a.dateOfBirthBtn);
        date.updateDate(1996, 2, 3);
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        Edits.awaitToast(a.getString(R.string.dateOfBirthChanged));
        Edits.type(Edits.open(a.aboutYourSelfBtn), "I love films and good talks");
        Edits.awaitToast(a.getString(R.string.aboutYourSelfChanged));
        Edits.type(Edits.open(a.talentBtn), "Paints portraits in oil");
        Edits.awaitToast(a.getString(R.string.talentChanged));
        ((AgentSelectMediaDialog) Edits.open(Edits.row(a.galleryRecycler, 0).itemView)).imgButton.performClick();
        Edits.answer(a, 111, Activity.RESULT_OK, Edits.result(Edits.picture("me.jpg", 800, 600)));
        Edits.crop(a);
        Edits.awaitToast(a.getString(R.string.imgGalleryAdded));

        a.okButton.performClick();
        TestServer.await(a::isFinishing, 15000);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        JSONObject nora = Edits.user(1005);
        assertEquals("1996/03/03 1", nora.getString("birth") + " " + nora.getJSONObject("agent").getInt("isReady"));
        assertEquals("Paints portraits in oil", a.talentText.getText().toString());
    }
}
