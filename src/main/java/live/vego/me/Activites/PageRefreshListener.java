/*
 * Handles a swipe-to-refresh on one page of the video-log pager by starting a background load for
 * that page. It holds the page's pager adapter, index and views. The load callbacks read these
 * back through their public listener field, so they can update the same page once the worker
 * finishes.
 */
package live.vego.me.Activites;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapters.CallHistoryAdapter;
import app.listener.VideoLogLoadRunnable;
import app.listener.VideoLogReloadRunnable;

public class PageRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final VideoLogActivity.VideoLogPagerAdapter pagerAdapter;

    public final int position;

    public final RecyclerView recyclerView;

    public final SwipeRefreshLayout refreshLayout;

    public final ImageView emptyView;

    public PageRefreshListener(VideoLogActivity.VideoLogPagerAdapter pagerAdapter,
                               int position, RecyclerView recyclerView,
                               SwipeRefreshLayout refreshLayout, ImageView emptyView) {

        this.pagerAdapter = pagerAdapter;
        this.position = position;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.emptyView = emptyView;

    }

    @Override
    public void onRefresh() {

        // Page 0 is refilled by VideoLogReloadRunnable and page 1 by VideoLogLoadRunnable, each on
        // a new thread with this listener's callback. Any other position starts no load at all.
        if (position == 0) {

            CallHistoryAdapter adapter = pagerAdapter.adapters.get(position);

            new Thread(new VideoLogReloadRunnable(pagerAdapter, adapter, new CallLogLoadCallback(this))).start();

        } else if (position == 1) {

            CallHistoryAdapter adapter = pagerAdapter.adapters.get(position);

            new Thread(new VideoLogLoadRunnable(pagerAdapter, new MatchingLogLoadCallback(this), adapter)).start();

        }

    }

}
