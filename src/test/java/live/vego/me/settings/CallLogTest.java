/*
 * Tests VideoLogActivity, whose pager holds two lists: the call log on page 0 and the matches on
 * page 1, each backed by its own CallHistoryAdapter. History entries are added through
 * Sett.history before the activity starts and again before a pull-to-refresh. The test checks
 * rows, the duration text, the tab buttons, a refresh that puts the newest entry first, and that
 * tapping a row opens that user's profile.
 */
package live.vego.me.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.adapters.CallHistoryAdapter;
import live.vego.me.Activites.ProfileViewActivity;
import live.vego.me.Activites.VideoLogActivity;
import live.vego.me.R;
import live.vego.me.testing.TestServer;

@RunWith(RobolectricTestRunner.class)
public class CallLogTest {

    /** The page of the pager that lists this adapter. */
    private static View page(VideoLogActivity a, CallHistoryAdapter adapter) {
        // Pager children need not be in page order, so the page is found by which adapter its
        // RecyclerView holds; a missing page fails the test.
        for (int i = 0; i < a.viewPager.getChildCount(); i++) {
            View page = a.viewPager.getChildAt(i);
            if (((RecyclerView) page.findViewById(R.id.RecyclerViewLayout_recyclerView)).getAdapter() == adapter) return page;
        }
        throw new AssertionError("no page");
    }

    private static RecyclerView list(VideoLogActivity a, CallHistoryAdapter adapter) {
        return page(a, adapter).findViewById(R.id.RecyclerViewLayout_recyclerView);
    }

    @Test
    public void bothPagesShowTheLogRefreshAndOpenTheProfile() throws Exception {
        Sett.login("tok-alex");
        // The first argument decides the list: 1 lands in matchingLogAdapter and 0 in
        // callLogAdapter, as the assertions below show; Lina's entry lasts 95,000 ms.
        Sett.history(1, 1003, "Lina", 1_000_000L, 1_000_000L + 95_000L);
        Sett.history(0, 1004, "Maya", 2_000_000L, 2_000_000L + 30_000L);
        VideoLogActivity a = Robolectric.buildActivity(VideoLogActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoLogActivity.class)).setup().get();
        // Waits for both lists to load one entry and for the match list to lay out its row, since
        // rows are read as views next.
        TestServer.await(() -> a.matchingLogAdapter.getItemCount() == 1 && a.callLogAdapter.getItemCount() == 1
                && list(a, a.matchingLogAdapter).getChildCount() == 1, 10000);
        // page 0 (the "call log" tab) lists calls, page 1 the matches
        View row = list(a, a.matchingLogAdapter).getChildAt(0);
        assertEquals("Lina", ((TextView) row.findViewById(R.id.CallHistory_fullname)).getText().toString());
        // 95,000 ms is 1 minute 35 seconds, shown as 00:01:35 followed by a space.
        assertEquals(a.getString(R.string.duration) + " 00:01:35 ", ((TextView) row.findViewById(R.id.CallHistory_durationText)).getText().toString());
        assertEquals("Maya", a.callLogAdapter.calls.get(0).fullname);

        // Each tab button's first child takes the click: matches move the pager to page 1, calls
        // back to page 0.
        a.matchingLogBtn.getChildAt(0).performClick();
        assertEquals(1, a.viewPager.getCurrentItem());
        a.callLogBtn.getChildAt(0).performClick();
        assertEquals(0, a.viewPager.getCurrentItem());

        Sett.history(1, 1005, "Nora", 3_000_000L, 3_000_000L + 1_000L);
        SwipeRefreshLayout refresh = page(a, a.matchingLogAdapter).findViewById(R.id.RecyclerViewLayout_swipeRefresh);
        // SwipeRefreshLayout keeps its refresh listener in a private field, so reflection fetches
        // it to run the refresh as a swipe would.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Refreshing is turned on first so the test can wait for the activity to turn it off when
        // the reload finishes.
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        TestServer.await(() -> !refresh.isRefreshing(), 10000);
        assertEquals(2, a.matchingLogAdapter.getItemCount());
        // Nora starts at 3,000,000 against Lina's 1,000,000 and comes first, so newer entries lead
        // the list.
        assertEquals("Nora", a.matchingLogAdapter.calls.get(0).fullname);

        TestServer.await(() -> list(a, a.matchingLogAdapter).getChildCount() == 2, 5000);
        // Row 1 is now Lina, so the profile opens for user 1003 while the log stays open.
        list(a, a.matchingLogAdapter).getChildAt(1).performClick();
        Intent profile = Sett.next();
        assertEquals(ProfileViewActivity.class.getName(), Sett.target(profile));
        assertEquals(1003, profile.getIntExtra("userId", 0));
        assertFalse(a.isFinishing());
    }
}
