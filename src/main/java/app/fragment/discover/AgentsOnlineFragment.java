/*
 * Fetches pages of online agents for one language code with POST requests and shows them in a
 * two-column grid. When there is nothing to show, it switches to an empty-state or no-connection
 * animation. requestAgents is the single path for data: onCreateView calls it for the first page,
 * RefreshListener empties the list and calls it again, and LoadMoreListener calls it with
 * isLoadMore to append from lastIndex. Every reply updates hasNext and lastIndex, clears loading
 * and stops the matching refresh or load-more animation. An interstitial ad is loaded next to the
 * list and is reloaded after each dismissal through AdCallbackWrapper.
 */
package app.fragment.discover;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.adapters.AgentOnlineAdapter;
import models.UserProfile;
import app.net.request.ApiJsonRequest;
import app.net.request.RequestQueueProvider;

import java.util.ArrayList;

import live.vego.me.App;
import live.vego.me.R;
import live.vego.me.utils.volley.Api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Grid of online agents for one language. Pages are fetched with lastIndex, and all requests carry
 * the "discover" tag so onDestroy can cancel them.
 */
public class AgentsOnlineFragment extends Fragment {

    /**
     * This class never assigns actionView; both request callbacks re-enable it only when something
     * has set it.
     */
    public View rootView, actionView;
    public Context context;
    public LottieAnimationView emptyAnim;
    public TextView emptyText;
    public RecyclerView recyclerView;
    public LinearLayout emptyLayout;
    public AgentOnlineAdapter adapter;
    /**
     * Backing list shared with the adapter and read by SpanSizeLookup. It is emptied before the
     * first request and on each refresh.
     */
    public ArrayList<UserProfile> agents = new ArrayList<>();
    public RequestQueue requestQueue;
    public InterstitialAd interstitialAd;
    /**
     * loading is true from the moment a request is built until its reply or error arrives. hasNext
     * starts false and is replaced by each reply, so load-more stays blocked until a reply reports
     * a further page.
     */
    public boolean loading = false, hasNext = false;
    public String langCode;
    /**
     * The index from the latest reply, sent back as lastIndex on the next load-more.
     */
    public int lastIndex;
    public SmartRefreshLayout refreshLayout;

    /**
     * The language code travels in the arguments bundle, so it survives re-creation. onCreateView falls back
     * to "all" when the bundle is absent.
     */
    public static AgentsOnlineFragment newInstance(String langCode) {

        Bundle args = app.util.SharedHelpers.createBundle("langCode", langCode);

        AgentsOnlineFragment fragment = new AgentsOnlineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is stored at attach, before onCreateView uses it for the queue, the ad load
        // and the adapter.
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_agents_online_view, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            langCode = bundle.getString("langCode", "all");
        } else {
            langCode = "all";
        }
        requestQueue = RequestQueueProvider.getRequestQueue(context);
        // The ad load needs only the context, so it starts before any view is bound.
        loadAd();
        emptyLayout = rootView.findViewById(R.id.FragAgentsOnline_emptyLayout);
        emptyText = rootView.findViewById(R.id.FragAgentsOnline_emptyText);
        emptyAnim = rootView.findViewById(R.id.FragAgentsOnline_emptyAnim);
        refreshLayout = rootView.findViewById(R.id.FragAgentsOnline_smartRefresh);
        // Refresh and load more are both enabled.
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(new RefreshListener(this));
        recyclerView = rootView.findViewById(R.id.FragAgentsOnline_recycler);
        // A fixed size tells RecyclerView that item changes do not alter its own bounds, so single
        // inserts avoid a full relayout.
        recyclerView.setHasFixedSize(true);

        // Two columns per row; SpanSizeLookup gives one column to each agent and the whole row to
        // a null entry.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        layoutManager.setSpanSizeLookup(new SpanSizeLookup(this));

        refreshLayout.setOnLoadMoreListener(new LoadMoreListener(this));

        if (App.isRtl(context)) {
            rootView.setRotationY(180f);
        }

        recyclerView.setLayoutManager(layoutManager);

        // The adapter holds this same list object, so agents added in the reply handler appear
        // after notifyItemInserted.
        adapter = new AgentOnlineAdapter(context, agents, this);
        recyclerView.setAdapter(adapter);
        // When the view is rebuilt while this fragment instance survives, the field still holds
        // the old agents; clearing it keeps the first page from being appended to them.
        agents.clear();
        requestAgents(false, false);

        return rootView;
    }

    /**
     * Drops any ad held and requests a new interstitial. The callback stores the ad on success and
     * leaves the field null on failure, so a null interstitialAd means no ad is ready.
     */
    public final void loadAd() {

        interstitialAd = null;
        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest adRequest = builder.build();
        InterstitialAd.load(context, Api.getDecodedInId(),
                adRequest, new InterstitialAdLoadCallback() {

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i("discover", loadAdError.getMessage());
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        AgentsOnlineFragment.this.interstitialAd = interstitialAd;
                    }
                });
    }

    @Override
    public void onDestroy() {
        // requestQueue is only set in onCreateView, so it is null if no view was ever created.
        if (requestQueue != null) {
            requestQueue.cancelAll("discover");
        }
        super.onDestroy();
    }

    public final void requestAgents(boolean isLoadMore, boolean isReOrder) {

        // With no further page known, a load-more only stops the footer animation and sends
        // nothing. Because hasNext starts false, a load-more before any reply also returns here.
        if (isLoadMore && !hasNext) {
            refreshLayout.finishLoadMore();
            return;
        }

        loading = true;

        int method = Request.Method.POST;
        JSONObject jsonBody = new JSONObject();
        // Example body: the first page sends {"lang":"all","isReorder":false}, and a load-more
        // after a reply with index 20 adds "lastIndex":20.
        try {
            jsonBody.put("lang", this.langCode);
            if (isLoadMore) {
                jsonBody.put("lastIndex", this.lastIndex);
            }
            jsonBody.put("isReorder", isReOrder);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Request request = new ApiJsonRequest(context, method, Api.agentsOnlineAction, jsonBody,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        JSONObject mainData = (JSONObject) response;
                        // Log response
                        Log.e("mainData " + langCode, mainData.toString());
                        if (actionView != null) {
                            actionView.setEnabled(true);
                        }
                        // A reply without success true leaves the list and the empty state alone,
                        // but still falls through to update the paging fields and end the
                        // animations.
                        if (mainData.optBoolean("success", false)) {

                            JSONArray jsonArray = mainData.optJSONArray("data");
                            // A successful reply without a data array counts as an empty page, so
                            // loading is still cleared and the refresh animation stopped below.
                            if (jsonArray == null) {
                                jsonArray = new JSONArray();
                            }

                            // A load-more page, even an empty one, keeps the grid visible. Only an
                            // empty first page or an empty refresh switches to the empty-state
                            // animation.
                            if (isLoadMore || jsonArray.length() != 0) {
                                if (recyclerView.getVisibility() == View.GONE) {
                                    recyclerView.setVisibility(View.VISIBLE);
                                }
                                if (emptyLayout.getVisibility() == View.VISIBLE) {
                                    emptyLayout.setVisibility(View.GONE);
                                }
                            } else {
                                // The star animation loops without end at three-quarters speed
                                // while the empty layout is shown.
                                emptyAnim.setAnimation("anim/star_anim.json");

                                emptyAnim.setRepeatCount(ValueAnimator.INFINITE);
                                emptyAnim.setSpeed(0.75f);
                                emptyAnim.playAnimation();
                                emptyText.setText(getString(R.string.emptyDiscoverData));
                                emptyLayout.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }

                            // Items are parsed one at a time. A JSONException, such as a missing
                            // "country" or "lang", drops only that agent, and the loop goes on
                            // with the next item.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                try {
                                    JSONObject item = (JSONObject) jsonArray.get(i);
                                    Log.e("xxxxxxx", String.valueOf(i));
                                    boolean isOffline = item.optBoolean("isOffline", false);
                                    // optInt returns 0 when "userId" is absent.
                                    int id = item.optInt("userId");
                                    // skip an agent repeating the previous entry
                                    boolean isNewAgent = true;
                                    // This compares the item's id with the last entry in the list,
                                    // the previous item on any page.
                                    if (agents.size() > 0 && agents.get(agents.size() - 1).userId == id) {
                                        isNewAgent = false;
                                    }

                                    String profileImg = item.optString("profileImg");
                                    JSONArray gallery = item.optJSONArray("gallery");
                                    ArrayList<String> images = new ArrayList<>();
                                    // The profile image is always the first entry in images,
                                    // followed by the gallery entries in order.
                                    images.add(profileImg);
                                    if (gallery != null) {
                                        for (int j = 0; j < gallery.length(); j++) {
                                            // A gallery entry may be a plain URL or a JSON object
                                            // with a url field. Parsing it as JSON picks that
                                            // field, and a parse failure keeps the raw string.
                                            // Example: {"url":"a.jpg"} gives "a.jpg", while a.jpg
                                            // stays a.jpg.
                                            String img = gallery.optString(j);
                                            try {

                                                img = new JSONObject(img).optString("url");
                                            } catch (JSONException e) {
                                            }
                                            images.add(img);
                                        }
                                    }
                                    // "country" and "lang" are read with throwing getters, while
                                    // the other fields fall back to empty strings or 0, so only
                                    // those two are required.
                                    UserProfile user = new UserProfile(
                                            id,
                                            item.optString("fullname"),
                                            item.optString("birth"),
                                            profileImg,
                                            item.optString("status"),
                                            item.getString("country"),
                                            item.optInt("callPrice"), item.getJSONArray("lang"), images);
                                    user.isOffline = isOffline;

                                    if (isNewAgent) {
                                        agents.add(user);
                                        // The insert is notified at the new item's position.
                                        adapter.notifyItemInserted(agents.size() - 1);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        }

                        // These lines run for every reply, successful or not. A missing hasNext
                        // stops further load-more, and a missing index resets lastIndex to 0.
                        hasNext = mainData.optBoolean("hasNext", false);
                        lastIndex = mainData.optInt("index", 0);
                        loading = false;
                        // The finish call matches the kind of request that started, leaving the
                        // other animation untouched.
                        if (!isLoadMore) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                error.printStackTrace();
                if (actionView != null) {
                    actionView.setEnabled(true);
                }
                // The no-connection state replaces the grid only when the list is empty and this
                // was not a load-more. A failed load-more, or a failed first page while items are
                // still listed, keeps the grid.
                if (!isLoadMore && agents.size() == 0) {
                    emptyAnim.setAnimation("anim/no-wifi.json");
                    emptyAnim.setRepeatCount(ValueAnimator.INFINITE);
                    emptyAnim.setSpeed(0.75f);
                    emptyAnim.playAnimation();
                    emptyText.setText(getString(R.string.no_internet_connection));
                    emptyLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
                loading = false;
                if (!isLoadMore) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        });


        if (!isLoadMore) {
            // start the refresh animation of the refresh layout
            // it starts only when the layout is
            // idle
            refreshLayout.autoRefresh();
        }

        // The tag must be set before queueing so that onDestroy can cancel the request.
        request.setTag("discover");
        requestQueue.add(request);
    }
}
