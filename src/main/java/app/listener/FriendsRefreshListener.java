package app.listener;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import c.g.AppUtils;

import live.vego.me.Activites.FriendsListActivity;

/**
 * Pull-to-refresh listener for the friends list.
 */
public class FriendsRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final FriendsListActivity activity;

    public FriendsRefreshListener(FriendsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        // The same friendsListener handles both the first load and refreshes.
        AppUtils.reloadFriends(activity, activity.friendsListener);
    }
}
