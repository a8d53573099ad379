/*
 * Restarts the follower list on pull-to-refresh. It resets the paging cursor to 0 and hasMore to
 * true, empties and redraws the list, and loads the first page again.
 */
package app.listener;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import live.vego.me.Activites.FollowerListActivity;

/**
 * Listener for pull-to-refresh on the follower list screen.
 */
public class FollowerRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final FollowerListActivity activity;

    public FollowerRefreshListener(FollowerListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.nextId = 0;
        activity.hasMore = true;
        activity.users.clear();
        activity.adapter.notifyDataSetChanged();
        activity.loadFollowers();
    }
}
