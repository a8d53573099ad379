/*
 * On pull-to-refresh of the friends list, hands the activity's friendsListener to
 * AppUtils.enqueueRequest together with the activity. No list state is reset here.
 */
package app.listener;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.util.AppUtils;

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
        AppUtils.enqueueRequest(activity, activity.friendsListener);
    }
}
