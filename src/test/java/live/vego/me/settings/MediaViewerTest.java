/*
 * Tests MediaViewActivity. A picture tapped in a profile's media slider opens the viewer with its
 * URL in the "data" list, and the viewer builds one VideoFragment page per entry. The page is
 * expected to keep its URL and attach to the new slider after the activity is recreated, and the
 * close button finishes the viewer. Opened with no data, the viewer finishes at once without
 * building its slider.
 */
package live.vego.me.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.fragment.VideoFragment;
import live.vego.me.Activites.MediaViewActivity;
import live.vego.me.Activites.ProfileViewActivity;
import live.vego.me.testing.TestServer;

@RunWith(RobolectricTestRunner.class)
public class MediaViewerTest {

    @Test
    public void aGalleryPictureOpensInTheViewerAndCloses() {
        Sett.login("tok-alex");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileViewActivity.class).putExtra("userId", 1004);
        ProfileViewActivity profile = Robolectric.buildActivity(ProfileViewActivity.class, intent).setup().get();
        // The profile loads from the server, so the test waits until the slider has an adapter and
        // at least one page view.
        TestServer.await(() -> profile.mediaSlider.getAdapter() != null && profile.mediaSlider.getChildCount() > 0, 10000);
        String url = profile.mediaSlider.mediaList.get(0);
        profile.mediaSlider.getChildAt(0).performClick();
        Intent view = Sett.next();
        assertEquals(MediaViewActivity.class.getName(), Sett.target(view));
        ArrayList<String> data = view.getStringArrayListExtra("data");
        // The tapped item's URL is passed first in the data list.
        assertEquals(url, data.get(0));

        ActivityController<MediaViewActivity> controller = Robolectric.buildActivity(MediaViewActivity.class, view).setup();
        MediaViewActivity viewer = controller.get();
        assertEquals(1, viewer.slider.getAdapter().getCount());
        VideoFragment page = (VideoFragment) viewer.getSupportFragmentManager().getFragments().get(0);
        assertEquals(url, page.videoUrl);
        // turned: the system makes the page again, and it shows the same picture
        viewer = controller.recreate().get();
        page = (VideoFragment) viewer.getSupportFragmentManager().getFragments().get(0);
        assertEquals(url, page.videoUrl);
        // The restored page's root view must sit in the new activity's slider, not the destroyed
        // one's.
        assertEquals(viewer.slider, page.rootView.getParent());
        viewer.closeButton.performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void withNothingToShowTheViewerCloses() {
        // No extras are given, so there is no media to show.
        MediaViewActivity viewer = Robolectric.buildActivity(MediaViewActivity.class).setup().get();
        assertTrue(viewer.isFinishing());
        assertNull(viewer.slider);
    }
}
