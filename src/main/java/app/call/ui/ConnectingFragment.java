/*
 * Shows the matched peer's profile while the call connects, and starts the connection.
 * onCreateView takes the meet session (rtcClient) from the running MeetActivity, binds the views,
 * sets up a looping connecting animation and then calls loadCallerProfile. That method fills in
 * the name, picture and country from callerProfile and connects to its roomId. It starts the call
 * only if this side is the caller, and reveals the skip button 3000 ms later; the skip button
 * forwards to the session's skip.
 */
package app.call.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.makeramen.roundedimageview.RoundedImageView;

import app.fragment.BaseFragment;
import models.ChatPartner;
import app.meet.core.session.MeetSession;
import app.util.AppUtils;

import live.vego.me.Activites.MeetActivity;
import live.vego.me.R;
import live.vego.me.models.CountryAndFlag;
import live.vego.me.wedgit.GenderAgeView;

public class ConnectingFragment extends BaseFragment {
    public View rootView;
    public Context context;
    /**
     * Taken from MeetActivity.instance in onCreateView and left null when no instance exists;
     * loadCallerProfile and onSkipClicked use it without a check, so it must be set by then.
     */
    public MeetSession callSession;
    public RelativeLayout connectingLayout;
    public RelativeLayout skipButton;
    public TextView nameText;
    public GenderAgeView genderAgeView;
    public RoundedImageView profileImage;
    public CountryAndFlag countryAndFlag;
    public LottieAnimationView connectingAnimation;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the fragment (normally the main thread, where view changes are allowed).
     */
    public Handler uiHandler = new Handler();

    public Runnable showSkipButtonRunnable = new Runnable() {
        @Override
        public void run() {
            skipButton.setVisibility(View.VISIBLE);
        }
    };
    /**
     * The peer to display; loadCallerProfile reads it without a null check, so it has to be
     * assigned before onCreateView runs.
     */
    public ChatPartner callerProfile;

    public ConnectingFragment() {
    }

    /**
     * Builds a fragment whose arguments bundle holds the given string under the key "id".
     */
    public static ConnectingFragment newInstance(String callerProfileJson) {
        Bundle args = new Bundle();
        args.putString("id", callerProfileJson);
        ConnectingFragment fragment = new ConnectingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onPageHidden() {

    }

    /**
     * Restarts the looping connecting animation each time the page becomes visible.
     */
    @Override
    public void onPageShown() {
        connectingAnimation.playAnimation();
    }

    public final void onSkipClicked(View v) {
        callSession.skip();
    }

    /**
     * The skip button is hidden first and only shown again by the delayed runnable, so each call
     * gives at least 3000 ms before the user can skip.
     */
    public final void loadCallerProfile() {
        skipButton.setVisibility(View.INVISIBLE);
        nameText.setText(callerProfile.fullname);
        RequestBuilder<Bitmap> glideRequestBuilder = Glide.with(context).asBitmap();
        glideRequestBuilder = glideRequestBuilder.load(callerProfile.profileImage);
        RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.user_placeholder);
        RequestBuilder<Bitmap> requestBuilder = glideRequestBuilder.apply(requestOptions);
        // Stores a blurred copy of the caller's picture once it is loaded
        RequestListener<Bitmap> blurListener = new RequestListener<Bitmap>() {
            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                // Because onResourceReady returns false, profileImage still gets the sharp
                // picture, while the blurred, contrast-adjusted copy is stored on
                // callerProfile.avatar.
                Bitmap newBitmap = AppUtils.blurBitmap(context, resource, 25.0f);
                newBitmap = AppUtils.adjustContrast(newBitmap, 1.5f, -100.0f);
                callerProfile.avatar = newBitmap;
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                return false;
            }
        };
        requestBuilder = requestBuilder.listener(blurListener);
        requestBuilder.into(profileImage);
        countryAndFlag.setCountry(callerProfile.country, callerProfile.flagUri);
        // connect receives the room id before any startCall; startCall is made only when
        // callerProfile.isCaller is true, so the receiving side only connects.
        callSession.connect(callerProfile.roomId);
        if (callerProfile.isCaller)
            callSession.startCall();
        uiHandler.postDelayed(showSkipButtonRunnable, 3000);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_connecting, container, false);
        // The session comes from the static MeetActivity.instance, so this fragment depends on a
        // running MeetActivity.
        MeetActivity activity = MeetActivity.instance;
        if (activity != null) {
            callSession = activity.rtcClient;
        }
        connectingLayout = rootView.findViewById(R.id.CallActivity_connectingLayout);
        nameText = rootView.findViewById(R.id.CallFrag_nameTextView);
        profileImage = rootView.findViewById(R.id.CallFrag_profileImg);
        genderAgeView = rootView.findViewById(R.id.CallFrag_connecting_genderAndAge);
        countryAndFlag = rootView.findViewById(R.id.CallFrag_countryAndFlag);
        connectingAnimation = rootView.findViewById(R.id.CallFrag_connectingAnim);
        connectingAnimation.setAnimation("anim/connecting_anim.json");
        connectingAnimation.setSpeed(0.7f);
        // A repeat count of -1 makes the Lottie animation loop until it is stopped; a speed of 0.7
        // plays it at 70 percent.
        connectingAnimation.setRepeatCount(-1);
        skipButton = rootView.findViewById(R.id.CallFrag_connectingSkipBtn);
        skipButton.setOnClickListener(this::onSkipClicked);

        // Runs after every view it writes to (skipButton, nameText, profileImage, countryAndFlag)
        // has been looked up.
        loadCallerProfile();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("OnDestroy", "onDestroy: connecting meet)");
    }


    @Override
    public boolean isLoaded() {
        return this != null;
    }
}
