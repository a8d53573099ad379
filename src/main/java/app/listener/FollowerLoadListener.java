/*
 * Handles a follower page from the server. It first removes the trailing loading placeholder. It
 * then appends the returned users on success, or shows the empty state on failure. Finally it
 * stores whether more pages exist and clears the loading flag.
 */
package app.listener;

import android.util.Log;

import com.android.volley.Response;

import live.vego.me.Activites.FollowerListActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Response listener for loading followers, applied via Volley asynchronous request.
 */
public class FollowerLoadListener implements Response.Listener {

    public final FollowerListActivity activity;

    public FollowerLoadListener(FollowerListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject jsonResponse = (JSONObject) response;
        Log.e("rrrrrrrrr", jsonResponse.toString());
        activity.users.remove(activity.users.size() - 1);
        activity.adapter.notifyItemRemoved(activity.users.size());

        boolean success = jsonResponse.optBoolean("success", false);
        if (success) {
            JSONArray dataArr = jsonResponse.optJSONArray("data");
            FollowerListActivity.addUsers(activity, dataArr);
        } else {
            activity.showEmpty();
        }

        // hasMore defaults to false, so a reply without it stops further scroll loads until a
        // refresh sets it back to true.
        activity.hasMore = jsonResponse.optBoolean("hasMore", false);
        activity.loading = false;
    }
}
