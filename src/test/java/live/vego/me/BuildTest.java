/*
 * Checks under Robolectric that the compiled string resources load: the app-name string read
 * through a plain Application must equal its expected value.
 */
package live.vego.me;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Runs with the stock Application class instead of the app's own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuildTest {
    @Test
    public void resourcesFromAaptAreLoaded() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("Vego Live", app.getString(R.string.app_name));
    }
}
