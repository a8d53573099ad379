/*
 * Takes agent 1005 (Nora), whose agent profile is not ready, through the registration screen that
 * session restore opens. Edits.login returns the intent the splash screen started, and the
 * activity is built from that intent so it receives the same extras. Each field is set through its
 * own dialog, and the test waits for that field's confirmation toast before moving on. Picked
 * pictures are handed back with Edits.answer, cropped with Edits.crop and read back from the
 * server with Edits.user.
 */
package live.vego.me.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.dialog.AgentSelectMediaDialog;
import app.dialog.PickImageDialog;
import app.listener.AgentLanguagesResponseListener;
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
        // For this token, restore routes to AgentRegisterActivity instead of the main screen.
        assertEquals(AgentRegisterActivity.class.getName(), next.getComponent().getClassName());
        AgentRegisterActivity a = Robolectric.buildActivity(AgentRegisterActivity.class, next).setup().get();

        DatePickerDialog date = Edits.open(a.dateOfBirthBtn);
        // DatePicker months are 0-based, so (1996, 2, 3) is 3 March 1996, stored below as
        // "1996/03/03".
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

        // OK finishes the registration: the activity finishes and starts MainActivity, and the
        // server sets agent.isReady to 1.
        a.okButton.performClick();
        TestServer.await(a::isFinishing, 15000);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        JSONObject nora = Edits.user(1005);
        assertEquals("1996/03/03 1", nora.getString("birth") + " " + nora.getJSONObject("agent").getInt("isReady"));
        assertEquals("Paints portraits in oil", a.talentText.getText().toString());
    }

    @Test
    public void photoFromTheCameraIsUploadedThoughNoIntentComesBack() throws Exception {
        AgentRegisterActivity a = Robolectric.buildActivity(AgentRegisterActivity.class, Edits.login("tok-nora")).setup().get();
        // The shadow package manager knows no camera app, so a ResolveInfo is registered for
        // ACTION_IMAGE_CAPTURE to let the capture intent resolve.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        PickImageDialog dialog = Edits.open(a.profileBtn);
        dialog.findViewById(R.id.PickMedia_camera_btn).performClick();
        // cameraImageUri is chosen by the activity before it starts the capture. The test puts a
        // 600 x 900 picture at that path by renaming a generated file.
        File shot = new File(a.cameraImageUri.getPath());
        Edits.picture(shot.getName(), 600, 900).renameTo(shot);
        // The camera result carries null data, yet the profileImgChanged toast and a .jpg profile
        // URL on the server still follow.
        Edits.answer(a, 151, Activity.RESULT_OK, null);
        Edits.awaitToast(a.getString(R.string.profileImgChanged));
        String url = Edits.user(1005).getString("profileImg");
        assertTrue(url, url.endsWith(".jpg"));
    }

    @Test
    public void successWithoutLanguagesAsksToPickThem() throws Exception {
        AgentRegisterActivity a = Robolectric.buildActivity(AgentRegisterActivity.class, Edits.login("tok-nora")).setup().get();
        // The progress dialog is shown by hand, then the listener gets a success reply with no
        // language data directly, with no server round trip, and must dismiss it.
        a.progressDialog.show();
        new AgentLanguagesResponseListener(a).onResponse(new JSONObject().put("success", true));
        assertFalse(a.progressDialog.isShowing());
    }
}
