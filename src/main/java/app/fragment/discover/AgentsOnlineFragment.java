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

import c.b.d.Request;
import c.b.d.RequestQueue;
import c.b.d.Response;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.VolleyError;

import app.adapters.AgentOnlineAdapter;
import models.UserProfile;
import app.net.misc.volley.ApiJsonRequest;
import app.net.misc.volley.RequestQueueProvider;

import java.util.ArrayList;

import live.vego.me.App;
import live.vego.me.R;
import live.vego.me.utils.volley.Api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Grid of online agents for one language. Pages are fetched with lastIndex, and all requests carry
 * the "discover" tag so a0 can cancel them.
 */
public class AgentsOnlineFragment extends Fragment {

    public View rootView, actionView;
    public Context context;
    public LottieAnimationView emptyAnim;
    public TextView emptyText;
    public RecyclerView recyclerView;
    public LinearLayout emptyLayout;
    public AgentOnlineAdapter adapter;
    public ArrayList<UserProfile> agents = new ArrayList<>();
    public RequestQueue requestQueue;
    public c.e.b.c.a.x.a_2 interstitialAd;
    public boolean loading = false, hasNext = false;
    public String langCode;
    public int lastIndex;
    public c.h.a.a.e_2 refreshLayout;

    /**
     * The language code travels in the arguments bundle, so it survives re-creation. Z falls back
     * to "all" when the bundle is absent.
     */
    public static AgentsOnlineFragment newInstance(String langCode) {

        Bundle args = c.b.c.a.a_2.I("langCode", langCode);

        AgentsOnlineFragment fragment = new AgentsOnlineFragment();
        fragment.B0(args);
        return fragment;
    }

    @Override
    public void T(Context context) {
        super.T(context);
        this.context = context;
    }

    @Override
    public void W(Bundle savedInstanceState) {
        super.W(savedInstanceState);
    }

    @Override
    public View Z(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_agents_online_view, container, false);
        Bundle bundle = this.r;
        if (bundle != null) {
            langCode = bundle.getString("langCode", "all");
        } else {
            langCode = "all";
        }
        requestQueue = RequestQueueProvider.getQueue(context);
        loadAd();
        emptyLayout = rootView.findViewById(R.id.FragAgentsOnline_emptyLayout);
        emptyText = rootView.findViewById(R.id.FragAgentsOnline_emptyText);
        emptyAnim = rootView.findViewById(R.id.FragAgentsOnline_emptyAnim);
        refreshLayout = rootView.findViewById(R.id.FragAgentsOnline_smartRefresh);
        // Both flags on are meant to enable refresh and load more together. The assignment at 522
        // leaves M true because it is already set.
        refreshLayout.g0 = true;
        refreshLayout.M = true;
        refreshLayout.r(new RefreshListener(this));
        recyclerView = rootView.findViewById(R.id.FragAgentsOnline_recycler);
        recyclerView.setHasFixedSize(true);

        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        // The span lookup must stay in sync with the agents list that the adapter shows.
        layoutManager.N = new SpanSizeLookup(this);

        refreshLayout.k0 = new LoadMoreListener(this);
        refreshLayout.M = refreshLayout.M || !refreshLayout.g0;

        if (App.isRtl(context)) {
            rootView.setRotationY(180f);
        }

        recyclerView.setLayoutManager(layoutManager);

        adapter = new AgentOnlineAdapter(context, agents, this);
        recyclerView.setAdapter(adapter);
        // The list is cleared before the first request, so a rebuilt view does not append a second
        // copy of the agents.
        agents.clear();
        requestAgents(false, false);

        return rootView;
    }

    public final void loadAd() {

        // The old ad is dropped first, so interstitialAd stays null until the new load succeeds.
        // It stays null if the load fails.
        interstitialAd = null;
        c.e.b.c.a.e_2.a_2 builder = new c.e.b.c.a.e_2.a_2();
        c.e.b.c.a.e_2 adRequest = new c.e.b.c.a.e_2(builder);
        c.e.b.c.a.x.a_2.a(context, Api.getDecodedInId(),
                adRequest, new c.e.b.c.a.x.b_2() {

                    @Override
                    public void a(c.e.b.c.a.l loadAdError) {
                        Log.i("discover", loadAdError.b);
                        interstitialAd = null;
                    }

                    @Override
                    public void b(Object interstitialAd) {
                        AgentsOnlineFragment.this.interstitialAd = (c.e.b.c.a.x.a_2) interstitialAd;
                    }
                });
    }

    @Override
    public void a0() {
        if (requestQueue != null) {
            requestQueue.b("discover");
        }
        P = true;
    }

    public final void requestAgents(boolean isLoadMore, boolean isReOrder) {

        // Load more with no further page just ends the footer animation, and no request is sent.
        if (isLoadMore && !hasNext) {
            refreshLayout.f();
            return;
        }

        loading = true;

        int status = 1; // POST
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("lang", this.langCode);
            if (isLoadMore) {
                // lastIndex is sent only for load more. A fresh load starts from the server's
                // first page.
                jsonBody.put("lastIndex", this.lastIndex);
            }
            jsonBody.put("isReorder", isReOrder);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Request request = new ApiJsonRequest(context, status, Api.agentsOnlineAction, jsonBody,
                new Response.Listener() {
                    @Override
                    public void a(Object response) {
                        JSONObject mainData = (JSONObject) response;
                        // Log response
                        Log.e("mainData " + langCode, mainData.toString());
                        if (actionView != null) {
                            actionView.setEnabled(true);
                        }
                        if (mainData.optBoolean("success", false)) {

                            JSONArray jsonArray = mainData.optJSONArray("data");
                            // A successful reply without a data array returns here. loading stays
                            // true and the refresh animation is not stopped.
                            if (jsonArray == null) {
                                return;
                            }

                            // An empty first page shows the empty state. An empty load-more page
                            // keeps the existing list visible.
                            if (isLoadMore || jsonArray.length() != 0) {
                                if (recyclerView.getVisibility() == View.GONE) {
                                    recyclerView.setVisibility(View.VISIBLE);
                                }
                                if (emptyLayout.getVisibility() == View.VISIBLE) {
                                    emptyLayout.setVisibility(View.GONE);
                                }
                            } else {
                                emptyAnim.setAnimation("anim/star_anim.json");

                                emptyAnim.setRepeatCount(ValueAnimator.INFINITE);
                                emptyAnim.setSpeed(0.75f);
                                emptyAnim.e();
                                emptyText.setText(J(R.string.emptyDiscoverData));
                                emptyLayout.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }

                            for (int i = 0; i < jsonArray.length(); i++) {
                                try {
                                    JSONObject item = (JSONObject) jsonArray.get(i);
                                    Log.e("xxxxxxx", String.valueOf(i));
                                    // isPremium is read from the "isOffline" key.
                                    boolean isPremium = item.optBoolean("isOffline", false);
                                    int id = item.optInt("userId");
                                    // skip an agent repeating the previous entry
                                    boolean condition2 = true;
                                    // This compares the item's id with the list entry at i-1,
                                    // which matches the previous item only on the first page. On
                                    // later pages it compares against older entries.
                                    if (i > 0 && agents.size() > i - 1 && agents.get(i - 1).userId == id) {
                                        condition2 = false;
                                    }

                                    String profileImg = item.optString("profileImg");
                                    JSONArray gallery = item.optJSONArray("gallery");
                                    ArrayList<String> images = new ArrayList<>();
                                    images.add(profileImg);
                                    if (gallery != null) {
                                        for (int j = 0; j < gallery.length(); j++) {
                                            String img = gallery.optString(j);
                                            try {

                                                // Gallery entries may be plain URL strings or JSON
                                                // objects with a "url" field. A plain string fails
                                                // to parse and is kept as is.
                                                img = new JSONObject(img).optString("url");
                                            } catch (JSONException e) {
                                            }
                                            images.add(img);
                                        }
                                    }
                                    UserProfile user = new UserProfile(
                                            id,
                                            item.optString("fullname"),
                                            item.optString("birth"),
                                            profileImg,
                                            item.optString("status"),
                                            item.getString("country"),
                                            item.optInt("callPrice"), item.getJSONArray("lang"), images);
                                    user.isPremium = isPremium;

                                    if (condition2) {
                                        agents.add(user);
                                        // The insert is notified at index agents.size(), which is
                                        // one past the new item's position.
                                        adapter.e(agents.size());
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        }

                        // Paging state is updated even when success is false. In that case hasNext
                        // becomes false and lastIndex becomes 0.
                        hasNext = mainData.optBoolean("hasNext", false);
                        lastIndex = mainData.optInt("index", 0);
                        loading = false;
                        if (!isLoadMore) {
                            refreshLayout.h();
                        } else {
                            refreshLayout.f();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void a(final VolleyError error) {
                error.printStackTrace();
                if (actionView != null) {
                    actionView.setEnabled(true);
                }
                // The offline state is shown only when a first load fails with an empty list.
                // Otherwise already loaded agents stay on screen.
                if (!isLoadMore && agents.size() == 0) {
                    emptyAnim.setAnimation("anim/no-wifi.json");
                    emptyAnim.setRepeatCount(ValueAnimator.INFINITE);
                    emptyAnim.setSpeed(0.75f);
                    emptyAnim.e();
                    emptyText.setText(J(R.string.no_internet_connection));
                    emptyLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
                loading = false;
                if (!isLoadMore) {
                    refreshLayout.h();
                } else {
                    refreshLayout.f();
                }
            }
        });


        if (!isLoadMore) {
            // start the refresh animation of the refresh layout
            int delay;
            // The refresh header animation starts 400 ms later when F0 is unset, otherwise
            // immediately. It starts only when the layout is idle.
            if (refreshLayout.F0 == null) {
                delay = 400;
            } else {
                delay = 0;
            }
            int duration = refreshLayout.q;
            float dragRate = refreshLayout.x0 / 2.0F + 0.5F;
            int headerHeight = refreshLayout.r0;
            // headerHeight cancels out, so dragDistance equals dragRate. With x0 = 1 that gives
            // 1.0.
            float dragDistance = dragRate * headerHeight * 1.0F / (headerHeight != 0 ? headerHeight : 1);
            if (refreshLayout.I0 == c.h.a.a.j.b_2.None && refreshLayout.k(refreshLayout.L)) {
                c.h.a.a.h_2 autoRefresh = new c.h.a.a.h_2(refreshLayout, dragDistance, duration, false);
                if (delay > 0) {
                    refreshLayout.postDelayed(autoRefresh, delay);
                } else {
                    autoRefresh.run();
                }
            }
        }

        // The tag must be set before queueing so that a0 can cancel the request.
        request.z = "discover";
        requestQueue.a(request);
    }
}
