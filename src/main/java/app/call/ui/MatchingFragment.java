/*
 * Runs the matching wait screen. onCreateView takes the shared socket, the meet dialog and the
 * match handler, loads an interstitial ad, and sets up the radar animation and rotating words.
 * onResume registers the findPeer and matching_errors socket listeners, which pass events to
 * SocketManager along with the match handler, and posts adRetryRunnable after 2000 ms. Each run
 * sends at most one "meet" request and does not post itself again. The next run is posted when the
 * meet dialog closes, when the recharge dialog is used, and after an ad is dismissed. onPause
 * cancels the pending run; onDestroy sends "leaveMeet" and removes the listeners.
 */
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

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.fragment.BaseFragment;
import app.dialog.DidMeetFemaleDialog;
import app.dialog.RechargeDialog;
import listeners.RoomMarker;
import app.net.SocketManager;

import app.util.AppUtils;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.util.Random;

import live.vego.me.Activites.MeetActivity;
import live.vego.me.Activites.SplashActivity;
import live.vego.me.R;
import live.vego.me.utils.volley.Api;
import live.vego.me.wedgit.FadingTextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Waiting screen while the server looks for a peer; it sends "meet" requests and shows an interstitial
 * ad every few attempts.
 */
public class MatchingFragment extends BaseFragment {

    /**
     * Socket used for "meet" and "leaveMeet"; it may be null, and adRetryRunnable fetches the
     * current one again before sending.
     */
    public Socket socketClient;
    public LottieAnimationView radarAnimation;
    public Context context;
    public Activity activity;
    /**
     * Dialog owned by MeetActivity; onCreateView replaces its close callback, and while the dialog
     * is showing onResume posts no matching run.
     */
    public DidMeetFemaleDialog didMeetDialog;
    public Handler handler;
    /**
     * Counts runs of adRetryRunnable, and every third run is an ad turn; pausing and resuming do
     * not reset it.
     */
    public int adRetryCount = 0;
    public RoomMarker roomMarker;
    /**
     * String resource ids for the rotating hint text, chosen by whether the user is an agent.
     */
    public int[] loadingWords;
    /**
     * Used by MatchingRechargeListener, which dismisses it and resumes matching.
     */
    public RechargeDialog rechargeDialog;
    public View rootView;
    public ImageView closeButton;
    /**
     * Null until a load completes, and cleared again whenever a new load starts.
     */
    public InterstitialAd interstitialAd;

    /**
     * Starts true; onResume clears it and onPause sets it again.
     */
    public boolean isPaused = true;


    public final Runnable adRetryRunnable = new Runnable() {
        @Override
        public void run() {
            // Every third run shows the loaded ad, or loads a new one if none is ready
            if (++adRetryCount % 3 == 0) {
                // With an ad ready, runs 1 and 2 send "meet" and run 3 shows the ad without a
                // request; run 4 is posted 1000 ms after the ad is dismissed.
                if (interstitialAd != null) {
                    interstitialAd.show(activity);
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // An interstitial can be shown only once, so a fresh one is requested
                            // for the next ad turn.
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
                    // No ad is ready, so a load starts and this run still sends its meet request.
                    loadInterstitialAd();
                }
            }
            // A run that fires while the screen is paused, such as one posted by a dialog callback
            // after onPause, closes the activity instead of matching.
            if (isPaused && !activity.isDestroyed()) {
                activity.finish();
            } else {
                // The gender preference is read on each run, so BOTH_MEET saved by
                // MatchingRechargeListener applies to the next request.
                int genderOfMeet = AppUtils.getGenderForMeet(context);
                JSONObject genderMeetJson = new JSONObject();
                try {
                    genderMeetJson.put("genderOfMeet", genderOfMeet);
                    // A socket made after the view is taken now; with none, nothing is sent.
                    if (socketClient == null) socketClient = SocketManager.getInstance().socket;
                    if (socketClient != null) socketClient.emit("meet", genderMeetJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Static helper used from the ad's dismissal callback to start a new load on the given
     * fragment.
     */
    public static void reloadAd(MatchingFragment mf) {
        mf.loadInterstitialAd();
    }

    /**
     * Stores the argument under "id" in the new fragment's arguments bundle.
     */
    public static MatchingFragment newInstance(String args) {
        Bundle bundle = new Bundle();
        bundle.putString("id", args);
        MatchingFragment fragment = new MatchingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Cancels the pending run when the page is hidden; isPaused is left as it is, so onPageShown
     * can restart matching.
     */
    @Override
    public void onPageHidden() {
        handler.removeCallbacks(adRetryRunnable);
    }

    /**
     * While resumed, showing the page again calls onResume directly, which re-registers the socket
     * listeners, posts a new run after 2000 ms and picks a new radar animation.
     */
    @Override
    public void onPageShown() {
        if (!isPaused)
            onResume();
    }

    /**
     * The current ad is cleared first, so an ad turn that comes before this asynchronous load
     * finishes starts another load instead of showing the old ad.
     */
    public final void loadInterstitialAd() {
        interstitialAd = null;
        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        AdRequest adRequest = requestBuilder.build();
        // The ad unit id comes from Api.getDecodedInId; the result arrives later through the
        // callback, not as the return of this call.
        InterstitialAd.load(context, Api.getDecodedInId(), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.i("matchingAd", loadAdError.getMessage());
                // A failed load leaves interstitialAd null, so the next third run tries loading again.
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
            }
        });
    }

    /**
     * Removes the match listeners registered in onResume, so they do not stay attached to the shared
     * socket after this screen.
     */
    public void clearMatchingErrors() {
        SocketManager socketManager = SocketManager.getInstance();
        Emitter socket = socketManager.socket;
        if (socket != null) {
            // off with only an event name removes every listener for that event on the shared
            // socket, including any added outside this fragment.
            socket.off("findPeer");
            socketManager.socket.off("matching_errors");
        }
    }

    /**
     * The host must be an Activity; the cast throws otherwise, and the ad display and finish calls
     * rely on it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.activity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_matching, container, false);
        // Taken from the singleton; it may be null, which adRetryRunnable checks for.
        socketClient = SocketManager.getInstance().socket;
        MeetActivity activity = MeetActivity.instance;
        if (activity != null) {
            didMeetDialog = activity.didMeetDialog;
            roomMarker = activity.matchHandler;
        }
        // Created on the main thread, so posted runs may touch views; it must exist before
        // onResume, onPause and the dialog callbacks use it.
        handler = new Handler();
        // didMeetDialog is set only when a MeetActivity instance exists; without one this line
        // dereferences null.
        // Closing the dialog resumes matching.
        didMeetDialog.callback = new DidMeetFemaleDialog.DidMeetFemaleListener() {
            @Override
            public void onClose() {
                handler.postDelayed(adRetryRunnable, 2000);
            }
        };
        // Loading starts early so that an ad may be ready by the third run.
        loadInterstitialAd();
        radarAnimation = rootView.findViewById(R.id.MatchingFrag_raddarAnim);
        // A repeat count of -1 makes the radar animation loop without end.
        radarAnimation.setRepeatCount(-1);
        closeButton = rootView.findViewById(R.id.MatchingFrag_close);
        closeButton.setOnClickListener(new CloseMatchingClickListener(this));

        // Agents see a different set of four rotating hint strings.
        if (SplashActivity.currentUser.isAgent) {
            loadingWords = new int[]{R.string.matching_word_one_agent, R.string.matching_word_two_agent,
                    R.string.matching_word_three_agent, R.string.matching_word_four_agent};
        } else {
            loadingWords = new int[]{R.string.matching_word_one, R.string.matching_word_two,
                    R.string.matching_word_three, R.string.matching_word_four};
        }
        FadingTextView sliderText = rootView.findViewById(R.id.MatchinFrag_sliderText);
        sliderText.setTimeout(2500);
        sliderText.setTexts(loadingWords);
        return rootView;
    }

    /**
     * "leaveMeet" is sent only when a socket was obtained; the listeners are removed in either
     * case.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("OnDestroy", "onDestroy: Matching");
        if (socketClient != null) {
            socketClient.emit("leaveMeet");
        }
        clearMatchingErrors();
    }

    /**
     * After this, a run posted later, for example by a dialog callback, sees isPaused and finishes
     * the activity.
     */
    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(adRetryRunnable);
        isPaused = true;
        Log.e("rrrrrrrrrrr", "pauseddddddd");
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
        SocketManager socketManager = SocketManager.getInstance();
        // A local copy captured by the listener lambdas, so they keep the handler that was present
        // at registration.
        RoomMarker roomMarker = this.roomMarker;
        Emitter socket = socketManager.socket;
        if (socket != null) {
            // The listeners are registered on every resume, after those of an earlier resume are
            // removed, and removed by clearMatchingErrors in onDestroy.
            clearMatchingErrors();
            socket.on("findPeer", args -> SocketManager.onFindPeer(roomMarker, args));
            socketManager.socket.on("matching_errors", args -> SocketManager.onMatchingError(roomMarker, args));
        }
        // While the meet dialog is open, its onClose callback posts the run instead, so matching
        // waits for the dialog to close.
        if (!didMeetDialog.isShowing())
            handler.postDelayed(adRetryRunnable, 2000);
        Random radarRand = new Random();
        // nextInt(2) gives 0 or 1 with equal odds: 1 picks the slow map animation with its image
        // folder, and 0 the earth animation at normal speed.
        if (radarRand.nextInt(2) == 1) {
            radarAnimation.setSpeed(0.25f);
            radarAnimation.setAnimation("anim/map.json");
            radarAnimation.setImageAssetsFolder("anim/images");
        } else {
            radarAnimation.setSpeed(1f);
            radarAnimation.setAnimation("anim/earth.json");
        }
        radarAnimation.playAnimation();
        Log.e("rrrrrrrrrrr", "Resumed");
    }

    @Override
    public boolean isLoaded() {
        return this != null;
    }
}
