/*
 * Runs the private call screen for both sides, chosen by the intent's "isCaller" extra. A caller
 * either gets the answer and end buttons with ringtone and vibration ("isFakeCall"), or loads the
 * callee's profile over the API, shows the per-minute price and, two seconds later, emits
 * "doPrivateCall" on the shared socket. A callee parses the "user" extra into incomingCall, rings
 * and vibrates, and on answer, tapped or automatic, checks its coin balance before emitting
 * "doPrivateResponse" or opening a recharge dialog. A 30 second noResponseTimeout ends either
 * side; onDestroy cancels the timers, drops the "privateCallState" socket handler and stops the
 * ringing.
 */
package app.call.ui;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.util.SharedHelpers;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.VolleyError;

import app.database.ChatDatabase;
import app.dialog.RechargeDialog;
import listeners.CallStateListener;
import models.ChatPartner;
import models.UserProfile;
import app.net.request.ApiJsonRequest;
import app.net.request.RequestQueueProvider;
import app.meet.core.session.MeetSession;
import app.util.AppUtils;
import app.net.SocketManager;
import app.fragment.BaseFragment;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.util.ArrayList;

import live.vego.me.Activites.MeetActivity;
import live.vego.me.Activites.SplashActivity;
import live.vego.me.App;
import live.vego.me.R;
import live.vego.me.models.CountryAndFlag;
import live.vego.me.utils.volley.Api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivateCallFragment extends BaseFragment {

    /**
     * Key for the callee's id in the "doPrivateCall" payload; newInstance stores its argument
     * under "id" instead.
     */
    public static final String USER_ID = "userId";
    public LottieAnimationView profileLottieView;
    public ImageView profileImage;
    public LinearLayout cancelButtonLayout, responseButtonLayout;
    public RelativeLayout responseButton;
    public String profileImgUrl;

    public View rootView;
    public String fullName;
    public Activity activity;
    public Context context;
    public RechargeDialog rechargeDialog;
    public ImageView backgroundImage;
    public TextView nameText;

    public CountryAndFlag countryAndFlag;

    public TextView statusText;

    /**
     * Compared by onCallRejected with the rejection's "roomid"; while it is null, every rejection
     * is ignored.
     */
    public String roomId;
    /**
     * Caller side only, from the "userId" extra; 0 stands for a missing extra and sends the screen
     * to finishCallActivity. loadCalleeProfile sends it as "agentId".
     */
    public int userId;
    public String country;

    /**
     * Schedules privateCallRunnable, both after the profile loads and after a recharge; onDestroy
     * removes it.
     */
    public Handler handler = new Handler();
    /**
     * Callee side only and null until the "user" extra parses; it must be set before onRejectClick
     * or sendCallResponse runs, as both read it directly.
     */
    public ChatPartner incomingCall;
    /**
     * Set only by a successful loadCalleeProfile; privateCallRunnable and startPhotoSlideshow read
     * it directly, so both need that load to have finished.
     */
    public UserProfile userProfile;
    public Bitmap avatarBitmap;
    public RequestQueue requestQueue;
    public Socket socketClient;
    /**
     * Defaults to true when the intent has no "isCaller" extra, so a bare launch takes the caller
     * path.
     */
    public boolean isCaller;
    public MeetSession meetSession;
    public boolean isFinishing = false;
    /**
     * True only on the callee path, and a successful loadCalleeProfile sets it false; the recharge
     * dialog uses it to choose between answering again and re-placing the call.
     */
    public boolean waitingForIncoming = false;
    public Vibrator vibrator;
    /**
     * isFakeCall switches the caller path to the ringing layout; autoAnswer comes from the intent
     * and may be overridden by the incoming call's JSON.
     */
    public boolean isFakeCall, autoAnswer = false;
    public MediaPlayer ringtonePlayer ;
    /**
     * Holds only noResponseTimeout, so cancelling it leaves the call-placing runnable on handler
     * untouched.
     */
    public Handler timeoutHandler = new Handler();

    public static void requestCalleeProfile(PrivateCallFragment fragment) {
        fragment.loadCalleeProfile();
    }

    public static void respondToCall(PrivateCallFragment fragment) {
        fragment.sendCallResponse();
    }

    public static void promptRecharge(PrivateCallFragment fragment, int coins) {
        fragment.showRechargeDialog(coins);
    }

    /**
     * The first slide changes two seconds after this call; PhotoSlideshowRunnable then reposts
     * itself.
     */
    public static void startPhotoSlideshow(PrivateCallFragment fragment) {
        // Reads userProfile, so this must follow a successful loadCalleeProfile.
        ArrayList<String> gallery = fragment.userProfile.gallery;
        // Cycle the background only when there is more than one photo
        if (gallery.size() >= 2) {
            // The one-element array is the slideshow's position; every run of the same
            // PhotoSlideshowRunnable advances it.
            int[] index = {0};
            new Handler().postDelayed(new PhotoSlideshowRunnable(fragment, gallery, index), 2000L);
        }
    }

    /**
     * Only a rejection for this fragment's roomId shows a toast and finishes. An "isBusy" of true
     * picks the busy message; an absent or false one picks the plain message.
     */
    public static void onCallRejected(PrivateCallFragment fragment, JSONObject data) {
        boolean isBusy = data.optBoolean("isBusy", false);
        String currentRoomId = fragment.roomId;
        if (currentRoomId != null && currentRoomId.equals(data.optString("roomid"))) {
            AppUtils.showToast(fragment.context, fragment.getString(isBusy ? R.string.callRejectBusy : R.string.callRejected));
            fragment.activity.finish();
        }
    }

    public static void silenceRingtone(PrivateCallFragment fragment) {
        fragment.stopRingtone();
    }

    /**
     * Stores userId under "id"; onCreateView reads its data from the activity intent, not from
     * these arguments.
     */
    public static PrivateCallFragment newInstance(String userId) {
        Bundle args = SharedHelpers.createBundle("id", userId);
        PrivateCallFragment fragment = new PrivateCallFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.activity = (Activity) context;
    }

    /**
     * Posted at the end of onCreateView for 30 seconds. The caller sees "no response" and the
     * callee "call ended"; both leave the meet on the socket before finishing.
     */
    public Runnable noResponseTimeout = new Runnable() {
        @Override
        public void run() {
            if (!activity.isDestroyed()) {
                String msg = getString(R.string.noResponse);
                if (!isCaller) {
                    msg = getString(R.string.callEnded);
                }
                AppUtils.showToast(context, msg);
                socketClient.emit("leaveMeet");
                activity.finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.conn_private_fragment, container, false);

        // Asked once at startup; answering checks again and only goes ahead once permissions are
        // granted.
        if (!App.hasPermissions(context)) {
            App.requestPermissions(context);
        }

        // meetSession stays null when no MeetActivity instance exists.
        if (MeetActivity.instance != null)
            meetSession = MeetActivity.instance.rtcClient;

        // The extra key is spelled "autoAnswoer"; an incoming call can also ask for it in its
        // "autoAnswer" field (read below).
        autoAnswer = activity.getIntent().getBooleanExtra("autoAnswoer", false);
        isCaller = activity.getIntent().getBooleanExtra("isCaller", true);
        // isFakeCall is only read on the caller path.
        isFakeCall = activity.getIntent().getBooleanExtra("isFakeCall", false);
        requestQueue = RequestQueueProvider.getRequestQueue(context);
        SocketManager socketManager = SocketManager.getInstance();
        // Each "privateCallState" event goes to SocketManager.dispatchCallState with
        // callStateListener; the handler stays registered until onDestroy turns it off.
        CallStateListener stateListener = callStateListener;
        socketManager.socket.on("privateCallState", args -> SocketManager.dispatchCallState(stateListener, args));
        this.socketClient = SocketManager.getInstance().socket;

        this.profileLottieView = rootView.findViewById(R.id.ConnPrivate_profileImgLottieAnim);
        this.profileImage = rootView.findViewById(R.id.ConnPrivate_profileImg);
        this.backgroundImage = rootView.findViewById(R.id.ConnPrivate_backgroundImageView);
        this.nameText = rootView.findViewById(R.id.ConnPrivate_nameTextView);
        this.countryAndFlag = rootView.findViewById(R.id.ConnPrivate_countryAndFlag);
        this.statusText = rootView.findViewById(R.id.ConnPrivate_statusText);
        this.cancelButtonLayout = rootView.findViewById(R.id.ConnPrivate_cancelBtnLayout);
        this.responseButtonLayout = rootView.findViewById(R.id.ConnPrivate_responseBtnLayout);

        profileLottieView.setAnimation("anim/raddarEffect.json");
        // repeat indefinitely
        profileLottieView.setRepeatCount(-1);
        profileLottieView.playAnimation();

        // Caller path: the callee's name, photo and country come from intent extras.
        if (isCaller) {
            this.userId = activity.getIntent().getIntExtra("userId", 0);
            this.fullName = activity.getIntent().getStringExtra("fullname");
            this.profileImgUrl = activity.getIntent().getStringExtra("profileImg");
            this.country = activity.getIntent().getStringExtra("country");

            // A missing "userId" extra reads as 0.
            if (userId == 0)
                finishCallActivity();

            nameText.setText(fullName);
            Glide.with(context).load(profileImgUrl).into(profileImage);
            // A fake call reuses the ringing layout: the answer and end buttons replace cancel,
            // the answer button shakes, and ringtone and vibration start. ExtendCallClickListener
            // and AddTimeClickListener take the clicks.
            if (isFakeCall) {
                this.cancelButtonLayout.setVisibility(View.GONE);
                this.responseButtonLayout.setVisibility(View.VISIBLE);
                this.statusText.setVisibility(View.GONE);
                RelativeLayout endCallButton = rootView.findViewById(R.id.ConnPrivate_endCallBtn);
                this.responseButton = rootView.findViewById(R.id.ConnPrivate_responseCallBtn);
                Animation shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.response_shake_anim);
                responseButton.startAnimation(shakeAnimation);
                responseButton.setOnClickListener(new ExtendCallClickListener(this));

                endCallButton.setOnClickListener(new AddTimeClickListener(this));

                countryAndFlag.setCountry(country, App.getFlagUrl(country));
                countryAndFlag.setVisibility(View.VISIBLE);

                // The photo loads into profileImage, and BlurBackgroundListener also receives the
                // bitmap.
                RequestBuilder<Bitmap> bitmapRequest = Glide.with(this).asBitmap();
                bitmapRequest = bitmapRequest.load(profileImgUrl);
                RequestBuilder<Bitmap> optionsRequest = bitmapRequest.apply(new RequestOptions().placeholder(R.drawable.loading_img));
                BlurBackgroundListener blurListener = new BlurBackgroundListener(this);
                // drop any listeners set earlier before adding this one
                optionsRequest = optionsRequest.listener(blurListener);
                optionsRequest.into(profileImage);

                startRingtone();
                startVibration();
            } else {
                // A real outgoing call first fetches the callee's profile; the call itself is
                // placed only after that succeeds.
                this.loadCalleeProfile();
            }
        } else {
            // Callee path: marks the fragment as waiting, so a later recharge retries the answer
            // instead of re-placing a call.
            this.waitingForIncoming = true;
            String partnerJson = activity.getIntent().getStringExtra("user");

            // A missing or empty "user" extra, or one lacking userId, fullname, country or roomid
            // (read with getInt/getString, which throw), ends the screen and leaves incomingCall
            // null.
            if (partnerJson != null && !partnerJson.isEmpty()) {
                try {
                    JSONObject data = new JSONObject(partnerJson);
                    int isAgent = data.optInt("isAgent");
                    // Gender follows isAgent: 1 gives "female"; any other value, including a
                    // missing key read as 0, gives "male".
                    ChatPartner partner = new ChatPartner(data.getInt("userId"),
                            data.getString("fullname"), data.optString("profileImg"),
                            (isAgent == 1) ? "female" : "male",
                            data.getString("country"), data.optJSONArray("lang"),
                            data.optInt("age"), data.getString("roomid"), isAgent,
                            true);

                    Log.e("objectIncoming",data.toString());
                    // The per-minute price that is later compared with the user's balance; a
                    // missing "callPrice" reads as 0, which any non-negative balance covers.
                    partner.coins = data.optInt("callPrice");
                    // The payload's "autoAnswer" wins; the intent extra is only the fallback when
                    // the key is absent.
                    autoAnswer = data.optBoolean("autoAnswer", autoAnswer);
                    this.incomingCall = partner;
                } catch (JSONException e) {
                    e.printStackTrace();
                    finishCallActivity();
                }
            } else {
                finishCallActivity();
            }
            // Finishing does not stop this method, so a call that could not be read stops here.
            if (incomingCall == null) return rootView;

            // The "doCallHandled" notice goes out only for calls answered by hand.
            if (!autoAnswer)
                socketClient.emit("doCallHandled", this.incomingCall.roomId);

            this.cancelButtonLayout.setVisibility(View.GONE);
            this.responseButtonLayout.setVisibility(View.VISIBLE);
            this.statusText.setVisibility(View.GONE);
            RelativeLayout endCallButton = rootView.findViewById(R.id.ConnPrivate_endCallBtn);
            this.responseButton = rootView.findViewById(R.id.ConnPrivate_responseCallBtn);
            Animation shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.response_shake_anim);
            responseButton.startAnimation(shakeAnimation);
            // Tapping answers through onAnswerClick; the end button rejects through onRejectClick.
            responseButton.setOnClickListener(this::onAnswerClick);
            endCallButton.setOnClickListener(this::onRejectClick);

            countryAndFlag.setCountry(incomingCall.country, incomingCall.flagUri);
            countryAndFlag.setVisibility(View.VISIBLE);
            nameText.setText(incomingCall.fullname);
            // BlurBackgroundSecondListener receives the caller's photo bitmap as it loads into
            // profileImage.
            RequestBuilder<Bitmap> bitmapRequest = Glide.with(this).asBitmap();
            bitmapRequest = bitmapRequest.load(incomingCall.profileImage);
            RequestBuilder<Bitmap> optionsRequest = bitmapRequest.apply(new RequestOptions().placeholder(R.drawable.loading_img));
            BlurBackgroundSecondListener blurListener = new BlurBackgroundSecondListener(this);
            // drop any listeners set earlier before adding this one
            optionsRequest = optionsRequest.listener(blurListener);
            optionsRequest.into(profileImage);
            startRingtone();
            // Started before auto-answer, which stops it.
            startVibration();
            // Auto-answer repeats onAnswerClick's steps inline. Without permissions it only
            // requests them, and the answer button stays for a manual tap.
            if (autoAnswer) {
                if (!App.hasPermissions(context))
                    App.requestPermissions(context);
                else {
                    responseButton.clearAnimation();
                    this.responseButtonLayout.removeAllViews();
                    TextView title = new TextView(context);
                    TextView connecting = new TextView(context);
                    connecting.setTextColor(Color.parseColor("#FFFFFF"));
                    connecting.setTextSize(16);
                    connecting.setText(getString(R.string.callConnecting));
                    final int[] count = {0};
                    // The connecting dots start half a second later.
                    new Handler().postDelayed(new DotsAnimationRunnable(this, count, connecting), 500);

                    responseButtonLayout.addView(connecting);
                    stopRingtone();
                    stopVibration();
                    // Here autoAnswer is true, so the response goes out 1.5 s later through
                    // AutoAnswerRunnable. Without a current user, settings are fetched first and
                    // SettingsResponseListener answers.
                    if (SplashActivity.currentUser != null) {
                        if (autoAnswer)
                            new Handler().postDelayed(new AutoAnswerRunnable(this), 1500);
                        else
                            sendCallResponse();
                    } else {
                        SplashActivity.fetchSettings(context, new SettingsResponseListener(this));
                    }
                }
            }
        }
        // Both roles share this 30 second limit; showRechargeDialog and onDestroy are the only places
        // that cancel it.
        timeoutHandler.postDelayed(noResponseTimeout, 30000);
        return rootView;
    }

    /**
     * Does nothing while a player is still playing. After stopRingtone a new player is created,
     * since a stopped one reports isPlaying as false.
     */
    public final void startRingtone() {
        if (ringtonePlayer != null && ringtonePlayer.isPlaying())
            return;

        ringtonePlayer = MediaPlayer.create(context, R.raw.call);
        ringtonePlayer.setLooping(true);
        ringtonePlayer.start();
    }

    /**
     * Rejects using incomingCall's roomId, so it needs a parsed incoming call. Without a room id
     * nothing is emitted, but the activity still finishes.
     */
    public final void onRejectClick(View view) {
        stopRingtone();
        stopVibration();
        SocketManager socketManager = SocketManager.getInstance();
        String callRoomId = this.incomingCall.roomId;
        if (callRoomId != null) {
            JSONObject data = new JSONObject();
            try {
                data.put("roomid", callRoomId);
                socketManager.socket.emit("doPrivateReject", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        activity.finish();
    }

    /**
     * Answers only once permissions are granted; otherwise it asks, and the user must tap again.
     * The answer button is replaced by a "connecting" label with animated dots and the ringing
     * stops. The response is then sent at once, after 1.5 s when autoAnswer is set, or after
     * settings load when no user is cached.
     */
    public final void onAnswerClick(View view) {
        if (!App.hasPermissions(context))
            App.requestPermissions(context);
        else {
            responseButton.clearAnimation();
            this.responseButtonLayout.removeAllViews();
            TextView title = new TextView(context);
            TextView connecting = new TextView(context);
            connecting.setTextColor(Color.parseColor("#FFFFFF"));
            connecting.setTextSize(16);
            connecting.setText(getString(R.string.callConnecting));
            final int[] count = {0};
            new Handler().postDelayed(new DotsAnimationRunnable(this, count, connecting), 500);

            responseButtonLayout.addView(connecting);
            stopRingtone();
            stopVibration();
            if (SplashActivity.currentUser != null) {
                if (autoAnswer)
                    new Handler().postDelayed(new AutoAnswerRunnable(this), 1500);
                else
                    sendCallResponse();
            } else {
                SplashActivity.fetchSettings(context, new SettingsResponseListener(this));
            }
        }
    }

    /**
     * vibrator is assigned only in startVibration, so this must run after it.
     */
    public final void stopVibration() {
        if (vibrator.hasVibrator())
            vibrator.cancel();
    }

    public final void startVibration() {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Pattern {1000, 1000} with repeat index 0: wait one second, vibrate one second, and loop
        // from the start until cancel.
        vibrator.vibrate(new long[]{1000, 1000}, 0);
    }

    /**
     * Skips when no activity is attached yet or it is already destroyed; it does not stop the
     * calling method.
     */
    public final void finishCallActivity() {
        if (activity != null && !activity.isDestroyed()) {
            activity.finish();
        }
    }

    /**
     * Sends {"agentId": userId} through the shared request queue. On success it builds
     * userProfile, switches to the waiting layout, shows the price and country, loads the callee
     * photo for BitmapLoadListener, and posts privateCallRunnable two seconds later. A failed or
     * unsuccessful response shows a toast and finishes.
     */
    public final void loadCalleeProfile() {
        try {
            JSONObject requestData = new JSONObject();
            requestData.put("agentId", userId);

            ApiJsonRequest request = new ApiJsonRequest(context, 1,
                    Api.getUserCallAction, requestData,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject result_object) {
                            JSONObject response = result_object;
                            if (response.optBoolean("success")) {
                                waitingForIncoming = false;
                                try {
                                    JSONArray gallery;
                                    Log.e("dataObject", response.toString());
                                    String profileImg = response.optString("profileImg");
                                    gallery = response.optJSONArray("gallery");
                                    // The list starts with the profile photo, then each gallery
                                    // entry: gallery ["a", "b"] gives [profileImg, "a", "b"].
                                    ArrayList<String> gals = new ArrayList<String>();
                                    gals.add(profileImg);
                                    // A response with no "gallery" array leaves just the profile
                                    // photo.
                                    for (int i = 0; gallery != null && i < gallery.length(); i++) {
                                        gals.add(gallery.optString(i));
                                    }
                                    // getInt("userId") and getString("fullname") throw when
                                    // missing, sending control to the catch; the other fields fall
                                    // back to opt defaults.
                                    userProfile = new UserProfile(response.getInt("userId")
                                            , response.getString("fullname")
                                            , response.optString("birth"), profileImg
                                            , response.optString("status")
                                            , response.optString("country")
                                            , response.optInt("callPrice")
                                            , response.optJSONArray("lang")
                                            , gals);
                                    // verified holds only when "isAgent" is exactly 1; a missing
                                    // key reads as 0.
                                    userProfile.verified = (response.optInt("isAgent", 0) == 1);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // After a parse failure userProfile is null, so nothing more
                                    // is shown or sent.
                                    finishCallActivity();
                                    return;
                                }

                                // A fake call shows the status text and a real one shows the
                                // cancel button; either way the answer buttons are hidden.
                                if (isFakeCall)
                                    statusText.setVisibility(View.VISIBLE);
                                else
                                    cancelButtonLayout.setVisibility(View.VISIBLE);
                                responseButtonLayout.setVisibility(View.GONE);

                                RelativeLayout cancelButton = rootView.findViewById(R.id.ConnPrivate_cancelCallBtn);
                                // Cancel leaves the meet and finishes.
                                cancelButton.setOnClickListener(view -> onCancelClick(view));

                                LinearLayout callPriceLayout = rootView.findViewById(R.id.ConnPrivate_CallPriceLayout);
                                TextView callPriceText = rootView.findViewById(R.id.ConnPrivate_callPriceText);
                                // price_per_min is filled with the callee's callPrice as text.
                                callPriceText.setText(String.format(getString(R.string.price_per_min), String.valueOf(userProfile.callPrice)));
                                callPriceLayout.setVisibility(View.VISIBLE);
                                countryAndFlag.setCountry(userProfile.countryCode, userProfile.countryFlag);
                                countryAndFlag.setVisibility(View.VISIBLE);

                                RequestBuilder<Bitmap> bitmapRequest = Glide.with(PrivateCallFragment.this).asBitmap();
                                bitmapRequest = bitmapRequest.load(userProfile.profileImage);
                                RequestBuilder<Bitmap> optionsRequest = bitmapRequest.apply(new RequestOptions().placeholder(R.drawable.loading_img));
                                BitmapLoadListener loadListener = new BitmapLoadListener(PrivateCallFragment.this);
                                // drop any listeners set earlier before adding this one
                                optionsRequest = optionsRequest.listener(loadListener);
                                // submit loads without a view target; the bitmap reaches only
                                // BitmapLoadListener.
                                optionsRequest.submit();

                                // Gives the layout two seconds on screen before the call is
                                // placed.
                                handler.postDelayed(privateCallRunnable, 2000);
                            } else {
                                // A "success" that is false or absent takes this branch.
                                Toast.makeText(context, getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                                finishCallActivity();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Any Volley error is reported as no connection and ends the screen.
                            error.printStackTrace();
                            Toast.makeText(context, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                            finishCallActivity();
                        }
                    });

            // The tag lets RequestQueue.cancelAll("ConnPrivate") drop this request.
            request.setTag("ConnPrivate");
            requestQueue.add(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Caller's cancel button: leaves the meet on the socket and finishes.
     */
    public final void onCancelClick(View view) {
        socketClient.emit("leaveMeet");
        this.activity.finish();
    }

    /**
     * Places the call only when the socket is connected; otherwise it returns without sending, and
     * nothing in this runnable retries. Needs userProfile from loadCalleeProfile.
     */
    public Runnable privateCallRunnable = new Runnable() {
        @Override
        public void run() {
            if(socketClient != null && socketClient.connected()) {
                JSONObject data = new JSONObject();
                try {
                    SQLiteOpenHelper database = ChatDatabase.getInstance(context);
                    int userId = userProfile.userId;
                    // Looks up one friendId stored locally for the callee; with no row, the
                    // payload carries friendId 0.
                    Cursor query = database.getReadableDatabase().rawQuery("SELECT friendId FROM FRIENDS WHERE userId=? LIMIT 1", new String[]{String.valueOf(userId)});
                    query.moveToFirst();
                    int friendId = 0;
                    // getCount guards the read, since an empty cursor has no row to read; the
                    // cursor is closed on both branches.
                    if (query.getCount() > 0) {
                        friendId = query.getInt(query.getColumnIndex("friendId"));
                        query.close();
                    } else {
                        query.close();
                    }
                    data.put(USER_ID, userProfile.userId);
                    data.put("friendId", friendId);
                    // Payload shape: {"userId": callee id, "friendId": stored id or 0}.
                    socketClient.emit("doPrivateCall", data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Passed to SocketManager.dispatchCallState for each "privateCallState" event.
     */
    public CallStateListener callStateListener = new CallHandler();

    /**
     * The "privateCallState" handler SocketManager hands to CallCodeHandler.
     */
    public class CallHandler implements CallStateListener {
        public final PrivateCallFragment fragment = PrivateCallFragment.this;
    }

    /**
     * Caller path, once the callee's phone rings: the status text shows animated dots while
     * waiting for the answer.
     */
    public final void startWaiting() {
        statusText.setVisibility(View.VISIBLE);
        // A fresh counter array is passed to DotsAnimationRunnable, whose first run comes half a
        // second later.
        final int[] count = {0};
        new Handler().postDelayed(new DotsAnimationRunnable(this, count, statusText), 500);
    }

    /**
     * Stops without releasing; startRingtone then replaces the stopped player with a new one.
     */
    public final void stopRingtone() {
        if (ringtonePlayer != null && ringtonePlayer.isPlaying()) {
            ringtonePlayer.stop();
        }
    }

    /**
     * Needs incomingCall and SplashActivity.currentUser to be set. A price above the balance opens
     * the recharge dialog: price 60 with charge 50 shows it, while charge 60 sends, since the test
     * is strictly greater.
     */
    public final void sendCallResponse() {
        if (incomingCall.coins > SplashActivity.currentUser.charge) {
            showRechargeDialog(incomingCall.coins);
            return;
        }

        JSONObject data = new JSONObject();
        try {
            data.put("roomid", this.incomingCall.roomId);
            // Emits {"roomid": roomId} as "doPrivateResponse".
            socketClient.emit("doPrivateResponse", data);
            Log.e("response", socketClient.connected() + "    "+ data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the 30 s timeout so it cannot close the screen while the dialog is up; it is not
     * posted again afterwards. The dialog is created once and reused, with only its coin text
     * refreshed.
     */
    public final void showRechargeDialog(int coins) {
        timeoutHandler.removeCallbacks(noResponseTimeout);
        if (rechargeDialog == null) {
            rechargeDialog = new RechargeDialog(context, new RechargeDialog.RechargeDialogListener() {
                @Override
                public void onCloseClick() {
                    // Closing dismisses the dialog and ends the call screen.
                    if (rechargeDialog.isShowing()) {
                        rechargeDialog.dismiss();
                    }
                    activity.finish();
                }

                @Override
                public void onRechargeClick() {
                    if (rechargeDialog.isShowing()) {
                        rechargeDialog.dismiss();
                    }
                    // Recharge retries the step that was blocked: the callee answers again, while
                    // the caller re-places the call after two seconds.
                    if(waitingForIncoming)
                        sendCallResponse();
                    else
                        handler.postDelayed(privateCallRunnable, 2000);
                }
            });
        }
        // Shows the blocked price per minute with the recharge prompt.
        rechargeDialog.setCoinsInfo(String.format(context.getResources().getString(R.string.price_per_min), String.valueOf(coins)), getString(R.string.rechargeToCompleteVideoChat), false);
        rechargeDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (rechargeDialog != null)
            rechargeDialog.releaseAdapter();
        this.timeoutHandler.removeCallbacks(this.noResponseTimeout);
        Emitter emitter = SocketManager.getInstance().socket;
        if (emitter != null) {
            // Drops the "privateCallState" handler registered in onCreateView so it does not outlive this
            // fragment.
            emitter.off("privateCallState");
        }
        this.handler.removeCallbacks(this.privateCallRunnable);
        stopRingtone();
        // vibrator is null when startVibration never ran, as on a real outgoing call.
        if (vibrator != null) vibrator.cancel();
    }

    @Override
    public boolean isLoaded() {
        return true;
    }
}
