package app.call.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import c.e.b.c.a.k_2;
import c.e.b.c.a.l;
import c.e.b.c.a.x.b_2;

import com.airbnb.lottie.LottieAnimationView;

import app.fragment.BaseFragment;
import app.dialog.DidMeetFemaleDialog;
import app.dialog.RechargeDialog;
import listeners.RoomMarker;
import app.net.SocketManager;

import common.util.AppUtils;

import java.util.Random;

import live.vego.me.Activites.MeetActivity;
import live.vego.me.Activites.SplashActivity;
import live.vego.me.R;
import live.vego.me.utils.volley.Api;
import live.vego.me.wedgit.FadingTextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Waiting screen while the server looks for a peer; it sends "meet" requests and shows a rewarded
 * ad every few attempts.
 */
public class MatchingFragment extends BaseFragment {

    /**
     * Socket client for the "meet" and "leaveMeet" events.
     */
    public e.a.b.o socketClient;
    public LottieAnimationView radarAnimation;
    public Context context;
    public Activity activity;
    public DidMeetFemaleDialog didMeetDialog;
    public Handler handler;
    public int adRetryCount = 0;
    public RoomMarker roomMarker;
    public int[] loadingWords;
    public RechargeDialog rechargeDialog;
    public View rootView;
    public ImageView closeButton;
    public c.e.b.c.a.x.a_2 rewardedAd;

    /**
     * Starts true; m0 clears it on resume and i0 sets it again on pause.
     */
    public boolean isPaused = true;


    public final Runnable adRetryRunnable = new Runnable() {
        @Override
        public void run() {
            // Every third run shows the loaded ad, or loads a new one if none is ready
            if (++adRetryCount % 3 == 0) {
                if (rewardedAd != null) {
                    rewardedAd.c(activity);
                    // Once the ad finishes, a new one is loaded and the loop resumes after 1000
                    // ms; the return skips this run's meet request.
                    rewardedAd.b(new k_2() {
                        @Override
                        public void a() {
                            MatchingFragment.reloadAd(MatchingFragment.this);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    handler.postDelayed(adRetryRunnable, 1000);
                                }
                            });
                        }
                    });
                    return;
                } else {
                    // Without a ready ad it starts a new load and still sends this run's meet
                    // request.
                    loadInterstitialAd();
                }
            }
            // A paused fragment closes its activity rather than asking for a match.
            if (isPaused && !activity.isDestroyed()) {
                activity.finish();
            } else {
                int genderOfMeet = AppUtils.getMeetGender(context);
                JSONObject genderMeetJson = new JSONObject();
                try {
                    genderMeetJson.put("genderOfMeet", genderOfMeet);
                    socketClient.a("meet", genderMeetJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public static void reloadAd(MatchingFragment mf) {
        mf.loadInterstitialAd();
    }

    public static MatchingFragment newInstance(String args) {
        Bundle bundle = new Bundle();
        bundle.putString("id", args);
        MatchingFragment fragment = new MatchingFragment();
        fragment.B0(bundle);
        return fragment;
    }

    @Override
    public void L0() {
        handler.removeCallbacks(adRetryRunnable);
    }

    @Override
    public void M0() {
        if (!isPaused)
            m0();
    }

    /**
     * Drops the previous ad before requesting a new one, so an old ad is never shown twice.
     */
    public final void loadInterstitialAd() {
        rewardedAd = null;
        c.e.b.c.a.e_2.a_2 requestBuilder = new c.e.b.c.a.e_2.a_2();
        c.e.b.c.a.e_2 adRequest = new c.e.b.c.a.e_2(requestBuilder);
        c.e.b.c.a.x.a_2.a(context, Api.getDecodedInId(), adRequest, new b_2() {
            @Override
            public void a(l loadAdError) {
                Log.i("matchingAd", loadAdError.b);
                // A failed load leaves rewardedAd null, so the next third run tries loading again.
                rewardedAd = null;
            }

            @Override
            public void b(Object o) {
                c.e.b.c.a.x.a_2 rewardedAd1 = (c.e.b.c.a.x.a_2) o;
                rewardedAd = rewardedAd1;
            }
        });
    }

    /**
     * Removes the match listeners registered in m0, so they do not stay attached to the shared
     * socket after this screen.
     */
    public void clearMatchingErrors() {
        SocketManager socketManager = SocketManager.getInstance();
        e.a.c.a_2 socket = socketManager.socket;
        if (socket != null) {
            socket.a.remove("findPeer");
            socketManager.socket.a.remove("matching_errors");
        }
    }

    @Override
    public void T(Context context) {
        super.T(context);
        this.context = context;
        this.activity = (Activity) context;
    }

    @Override
    public void W(Bundle savedInstanceState) {
        super.W(savedInstanceState);
    }

    @Override
    public View Z(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_matching, container, false);
        // Taken from the singleton; it may be null, which a0 checks for.
        socketClient = SocketManager.getInstance().socket;
        MeetActivity activity = MeetActivity.instance;
        if (activity != null) {
            didMeetDialog = activity.helper;
            roomMarker = activity.placeholderListener;
        }
        handler = new Handler();
        // didMeetDialog is set only when a MeetActivity instance exists; without one this line
        // dereferences null.
        didMeetDialog.callback = new DidMeetFemaleDialog.DidMeetFemaleListener() {
        };
        loadInterstitialAd();
        radarAnimation = (LottieAnimationView) rootView.findViewById(R.id.MatchingFrag_raddarAnim);
        radarAnimation.setRepeatCount(-1);
        closeButton = (ImageView) rootView.findViewById(R.id.MatchingFrag_close);
        closeButton.setOnClickListener(new CloseMatchingClickListener(this));

        // Agents see their own set of four matching phrases, rotated every 2500 ms.
        if (SplashActivity.currentUser.isAgent) {
            loadingWords = new int[]{R.string.matching_word_one_agent, R.string.matching_word_two_agent,
                    R.string.matching_word_three_agent, R.string.matching_word_four_agent};
        } else {
            loadingWords = new int[]{R.string.matching_word_one, R.string.matching_word_two,
                    R.string.matching_word_three, R.string.matching_word_four};
        }
        FadingTextView sliderText = (FadingTextView) rootView.findViewById(R.id.MatchinFrag_sliderText);
        sliderText.setTimeout(2500);
        sliderText.setTexts(loadingWords);
        return rootView;
    }

    @Override
    public void a0() {
        Log.i("OnDestroy", "onDestroy: Matching");
        if (socketClient != null) {
            // Tells the server this user has left the matching queue before the listeners are
            // removed.
            socketClient.a("leaveMeet");
        }
        clearMatchingErrors();
        P = true;
    }

    @Override
    public void i0() {
        // Stops pending retries, so a paused screen sends no further meet requests.
        handler.removeCallbacks(adRetryRunnable);
        isPaused = true;
        Log.e("rrrrrrrrrrr", "pauseddddddd");
        P = true;
    }

    @Override
    public void m0() {
        isPaused = false;
        SocketManager socketManager = SocketManager.getInstance();
        RoomMarker roomMarker = this.roomMarker;
        e.a.c.a_2 socket = socketManager.socket;
        if (socket != null) {
            // The listeners are registered on every resume and removed by clearMatchingErrors in
            // a0.
            socket.c("findPeer", args -> SocketManager.onFindPeer(roomMarker, args));
            socketManager.socket.c("matching_errors", args -> SocketManager.onMatchingError(roomMarker, args));
        }
        // The search loop waits 2000 ms, and does not start at all while the meet dialog is
        // showing.
        if (!didMeetDialog.isShowing())
            handler.postDelayed(adRetryRunnable, 2000);
        Random radarRand = new Random();
        // Picks one of two radar animations at random on each resume.
        if (radarRand.nextInt(2) == 1) {
            radarAnimation.setSpeed(0.25f);
            radarAnimation.setAnimation("anim/map.json");
            radarAnimation.setImageAssetsFolder("anim/images");
        } else {
            radarAnimation.setSpeed(1f);
            radarAnimation.setAnimation("anim/earth.json");
        }
        radarAnimation.e();
        Log.e("rrrrrrrrrrr", "Resumed");
        P = true;
    }

    @Override
    public boolean K0() {
        return this != null;
    }
}
