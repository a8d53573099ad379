/*
 * Shows a paged list of users: followers or followed accounts, chosen by the "isFollowers" intent
 * extra. onCreate wires the views and hands this activity to a refresh listener and a scroll
 * listener, then calls loadFollowers, which posts a request and keeps loading true while it is in
 * flight. A successful reply goes to addUsers, which appends rows to the users list the adapter
 * draws from and stores nextId from the last row, and hasMore is read from every reply. Failures
 * swap the list for the no-internet layout. nextId, hasMore and loading are public fields, so
 * anything holding the activity can read them.
 */
package live.vego.me.Activites;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.listener.BaseLocalizedActivity;
import app.listener.FollowerRefreshListener;
import app.listener.FollowerScrollListener;
import app.adapters.FollowerAdapter;
import models.Choice;
import app.net.request.ApiJsonRequest;
import app.net.request.RequestQueueProvider;

import java.util.ArrayList;

import live.vego.me.App;
import live.vego.me.R;
import live.vego.me.utils.volley.Api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowerListActivity extends BaseLocalizedActivity {

    /**
     * The "id" of the last row of the latest non-empty page, written only by addUsers.
     */
    public int nextId;
    public View emptyLayout;
    /**
     * Copied from the reply's "hasMore" flag after each success response, and false when the flag
     * is missing.
     */
    public boolean hasMore;
    /**
     * True from queuing a request until its success or error callback runs.
     */
    public boolean loading = false;
    public ImageView backBtn;
    public TextView titleText, emptyText;
    public FollowerAdapter adapter;
    public ImageView emptyImage;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefresh;
    public RequestQueue requestQueue;
    /**
     * True selects followers and false selects following; it is read from the intent and sent in
     * every request body.
     */
    public boolean isFollowers = false;
    public final String TAG = FollowerListActivity.class.getSimpleName();
    /**
     * The same list object is given to FollowerAdapter, and addUsers notifies the adapter after
     * each append.
     */
    public ArrayList<Choice> users = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follower_list);
        Intent intent = getIntent();
        isFollowers = intent.getBooleanExtra("isFollowers", false);

        requestQueue = RequestQueueProvider.getRequestQueue(this);

        emptyLayout = findViewById(R.id.FollowerActivity_emptyLayout);
        emptyImage = findViewById(R.id.FollowerActivity_emptyImgView);
        emptyText = findViewById(R.id.FollowerActivity_emptyTextView);

        titleText = findViewById(R.id.FollowerActivity_titleText);
        titleText.setText(
                getString(isFollowers ?
                        R.string.followers : R.string.following
                )
        );

        backBtn = findViewById(R.id.FollowerActivity_backImg);
        if (!App.isRtl(this)) {
            backBtn.setRotationY(180);
        }
        backBtn.setOnClickListener(view -> {
            finish();
        });
        swipeRefresh = findViewById(R.id.FollowerActivity_swipeRefresh);
        swipeRefresh.setOnRefreshListener(new FollowerRefreshListener(this));

        recyclerView = findViewById(R.id.FollowerActivity_recyclerview);
        adapter = new FollowerAdapter(this, users);

        LinearLayoutManager lm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(lm);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new FollowerScrollListener(this, lm));
        // The first page is requested only after swipeRefresh is assigned, because loadFollowers
        // turns its spinner on right away.
        loadFollowers();
    }

    public final void loadFollowers() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("isFollowers", isFollowers);

            Request followReq = new ApiJsonRequest(
                    this,
                    Request.Method.POST,
                    Api.FOLLOWERS_LIST,
                    obj,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject responseObj) {
                            // Cleared first so the flag is reset whatever the reply contains.
                            loading = false;
                            Log.e("rrrrrrrrr", responseObj.toString());
                            // A missing or non-boolean "success" counts as failure and shows the
                            // empty layout, which hides the list even if earlier pages were shown.
                            boolean query = responseObj.optBoolean("success", false);
                            if (query) {
                                addUsers(FollowerListActivity.this, responseObj.optJSONArray("data"));
                            } else {
                                showEmpty();
                            }

                            // Read on both success and failure, so a failed reply without the flag
                            // leaves hasMore false.
                            hasMore = responseObj.optBoolean("hasMore", false);
                            if (swipeRefresh.isRefreshing()) {
                                swipeRefresh.setRefreshing(false);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Every Volley error ends here, not only lost connectivity, and each one shows
                    // the no-internet layout.
                    volleyError.printStackTrace();
                    loading = false;
                    Toast.makeText(FollowerListActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                    if (swipeRefresh.isRefreshing()) {
                        swipeRefresh.setRefreshing(false);
                    }
                    showNoInternet(FollowerListActivity.this);
                }
            }
            );
            // Set just before queuing and cleared by whichever callback runs.
            loading = true;
            followReq.setTag(TAG);
            requestQueue.add(followReq);
            // The spinner is turned on for every load, including the first, and both callbacks
            // turn it off.
            swipeRefresh.setRefreshing(true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one page of rows. An empty or null page shows the empty layout only when no earlier
     * page filled the list.
     */
    public static void addUsers(FollowerListActivity instance, JSONArray arr) {
        if (arr == null || arr.length() == 0) {
            if (instance.users.isEmpty()) instance.showEmpty();
            return;
        }
        // For a page of 3 rows, each row is inserted at users.size() - 1 in turn, and nextId takes
        // the "id" of row 2, the last one.
        for (int i = 0; i < arr.length(); i++) {
            JSONObject user = arr.optJSONObject(i);
            // "userId" becomes the Choice id, while the row's separate "id" field is kept only as
            // nextId.
            int id = user.optInt("userId");
            String fullname = user.optString("fullname");
            String profileImg = user.optString("profileImg");
            boolean isOnline = user.optBoolean("isOnline", false);
            instance.users.add(new Choice(id, fullname, profileImg, isOnline));
            instance.adapter.notifyItemInserted(instance.users.size() - 1);
            // the last item's id is kept for loading the next page
            if (arr.length() - 1 == i) {
                instance.nextId = user.optInt("id");
            }
        }
        // Any non-empty page makes the list visible again, replacing an empty or no-internet
        // state.
        instance.emptyLayout.setVisibility(View.GONE);
        instance.recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Takes the activity as an argument and uses the same empty layout as showEmpty, with the
     * no-internet icon and text.
     */
    public static void showNoInternet(FollowerListActivity instance) {
        instance.emptyImage.setImageDrawable(instance.getResources().getDrawable(R.drawable.ic_no_internet));
        instance.emptyText.setText(instance.getString(R.string.checkInternetConnection));
        instance.emptyLayout.setVisibility(View.VISIBLE);
        instance.recyclerView.setVisibility(View.GONE);
    }

    /**
     * Shows the empty-box icon and empty-page text in the empty layout and hides the list.
     */
    public final void showEmpty() {
        emptyImage.setImageDrawable(getResources().getDrawable(R.drawable.empty_box));
        emptyText.setText(getString(R.string.empty_page));
        emptyLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

}
