/*
 * Loads the next follower page when the list is scrolled to its end. On each scroll it checks
 * whether more pages exist and whether the last fully visible row is the last item. If so, it
 * posts a task that builds a POST request with the list type and paging cursor, appends a null
 * placeholder row, marks the activity as loading and queues the request under the activity's tag.
 * FollowerLoadListener or FollowerLoadErrorListener later removes that placeholder and clears the
 * flag.
 */
package app.listener;

import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.net.request.ApiJsonRequest;

import com.android.volley.Request;

import live.vego.me.Activites.FollowerListActivity;
import live.vego.me.utils.volley.Api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Scroll listener that loads more followers when reaching the end of the list.
 */
public class FollowerScrollListener extends RecyclerView.OnScrollListener {

    public final FollowerListActivity activity;
    public final LinearLayoutManager layoutManager;

    public FollowerScrollListener(FollowerListActivity activity, LinearLayoutManager layoutManager) {
        this.activity = activity;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int lastVisible = layoutManager.findLastCompletelyVisibleItemPosition();
        int total = layoutManager.getItemCount();

        Log.e("itemsssss", String.valueOf(total));
        // Example: with 20 items, lastVisible 19 gives 19 + 1 >= 20, so a load task is posted.
        if (activity.hasMore && lastVisible + 1 >= total) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // Rechecked when the task runs, after earlier posted tasks may have set
                    // loading, so a burst of scroll events queues one request. An empty list is
                    // skipped.
                    if (activity.users.size() == 0 || activity.loading) {
                        return;
                    }

                    JSONObject reqJson = new JSONObject();
                    try {
                        reqJson.put("isFollowers", activity.isFollowers);
                        reqJson.put("lastId", activity.nextId);

                        Request getReq = new ApiJsonRequest(activity, Request.Method.POST, Api.getFollowerAction, reqJson,
                                new FollowerLoadListener(activity), new FollowerLoadErrorListener(activity));
                        // Set before the request is queued so that later posted tasks return
                        // early.
                        activity.loading = true;
                        activity.users.add(null);
                        activity.adapter.notifyItemInserted(activity.users.size() - 1);
                        getReq.setTag(activity.TAG);
                        activity.requestQueue.add(getReq);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
