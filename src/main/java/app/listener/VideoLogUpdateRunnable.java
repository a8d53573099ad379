/*
 * Applies a loaded list of call entries to a video-log page. It shows the list when the list has
 * items and the empty image when it has none. It then gives the list to the adapter, redraws it
 * and stops the refresh spinner.
 */
package app.listener;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapters.CallHistoryAdapter;

import java.util.ArrayList;

import live.vego.me.Activites.VideoLogActivity;

/**
 * Shows the loaded call logs in the list, or the empty view when there are none.
 */
public class VideoLogUpdateRunnable implements Runnable {

    public final RecyclerView recyclerView;
    public final ArrayList items;
    public final ImageView emptyView;
    public final CallHistoryAdapter adapter;
    public final SwipeRefreshLayout refreshLayout;

    /**
     * pagerAdapter is not stored.
     */
    public VideoLogUpdateRunnable(VideoLogActivity.VideoLogPagerAdapter pagerAdapter,
                                  RecyclerView recyclerView,
                                  ArrayList items,
                                  ImageView emptyView,
                                  CallHistoryAdapter adapter,
                                  SwipeRefreshLayout refreshLayout) {
        this.recyclerView = recyclerView;
        this.items = items;
        this.emptyView = emptyView;
        this.adapter = adapter;
        this.refreshLayout = refreshLayout;
    }

    @Override
    public void run() {
        recyclerView.setVisibility(items.size() > 0 ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(items.size() > 0 ? View.GONE : View.VISIBLE);
        // The adapter's calls field is replaced by this list before notifyDataSetChanged, so the
        // redraw uses the new entries.
        adapter.calls = items;
        adapter.notifyDataSetChanged();
        // Stopping the spinner last ends a pull-to-refresh whether or not the list is empty.
        refreshLayout.setRefreshing(false);
    }
}
