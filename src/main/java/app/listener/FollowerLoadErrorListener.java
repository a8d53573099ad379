/*
 * Undoes a failed follower-page load. It removes the trailing list item, reports the error with a
 * toast, clears the loading flag and shows the no-internet state.
 */
package app.listener;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;


import live.vego.me.Activites.FollowerListActivity;
import live.vego.me.R;

/**
 * Error listener for follower load request, applied via Volley asynchronous request.
 */
public class FollowerLoadErrorListener implements Response.ErrorListener {

    public final FollowerListActivity activity;

    public FollowerLoadErrorListener(FollowerListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The trailing item is the null placeholder that FollowerScrollListener appends before
        // queuing its request. The notified position equals the new size, which is the removed
        // item's old index; for example, size 11 becomes 10 and position 10 is reported removed.
        activity.users.remove(activity.users.size() - 1);
        activity.adapter.notifyItemRemoved(activity.users.size());

        error.printStackTrace();
        Toast.makeText(activity, activity.getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();

        activity.loading = false;

        FollowerListActivity.showNoInternet(activity);
    }
}
