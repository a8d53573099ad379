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

import c.c.a.b_2;
import c.c.a.g_2;
import c.c.a.q.j.i_2;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.load.engine.GlideException;
import com.makeramen.roundedimageview.RoundedImageView;

import app.fragment.BaseFragment;
import models.ChatPartner;
import app.rtc.MeetSession;

import common.util.AppUtils;

import live.vego.me.Activites.MeetActivity;
import live.vego.me.R;
import live.vego.me.models.CountryAndFlag;
import live.vego.me.wedgit.GenderAgeView;

/**
 * Shows the matched caller while the call connects, and after 3 s lets the user skip.
 */
public class ConnectingFragment extends BaseFragment {
    public View rootView;
    public Context context;
    public MeetSession callSession;
    public RelativeLayout connectingLayout;
    public RelativeLayout skipButton;
    public TextView nameText;
    public GenderAgeView genderAgeView;
    public RoundedImageView profileImage;
    public CountryAndFlag countryAndFlag;
    public LottieAnimationView connectingAnimation;

    public Handler uiHandler = new Handler();

    /**
     * Posted from loadCallerProfile, so skip stays hidden for the first 3000 ms of connecting.
     */
    public Runnable showSkipButtonRunnable = new Runnable() {
        @Override
        public void run() {
            skipButton.setVisibility(View.VISIBLE);
        }
    };
    public ChatPartner callerProfile;

    public ConnectingFragment() {
    }

    /**
     * The caller profile JSON is stored in the arguments under the key "id".
     */
    public static ConnectingFragment newInstance(String callerProfileJson) {
        Bundle args = new Bundle();
        args.putString("id", callerProfileJson);
        ConnectingFragment fragment = new ConnectingFragment();
        fragment.B0(args);
        return fragment;
    }

    @Override
    public void L0() {

    }

    @Override
    public void M0() {
        connectingAnimation.e();
    }

    public final void onSkipClicked(View v) {
        callSession.skip();
    }

    /**
     * Fills in the caller's name, picture and country, then starts connecting to the caller's
     * room.
     */
    public final void loadCallerProfile() {
        // Hidden here and shown again only by showSkipButtonRunnable after the delay.
        skipButton.setVisibility(View.INVISIBLE);
        nameText.setText(callerProfile.fullname);
        g_2<Bitmap> glideRequestBuilder = b_2.f(context).f();
        glideRequestBuilder.x(callerProfile.profileImage);
        c.c.a.q.g_2 requestOptions = new c.c.a.q.g_2().h(R.drawable.user_placeholder);
        g_2 requestBuilder = glideRequestBuilder.a(requestOptions);
        // Stores a blurred copy of the caller's picture once it is loaded
        c.c.a.q.f_2 blurListener = new c.c.a.q.f_2() {
            @Override
            public boolean f(Object resource, Object model, i_2 target, c.c.a.m.a_2 dataSource, boolean isFirstResource) {
                Bitmap bitmap = (Bitmap) resource;
                Bitmap newBitmap = AppUtils.blur(context, bitmap, 25.0f);
                // Uses -100.0f here, a smaller adjustment than the -200.0f of the background
                // listeners.
                newBitmap = AppUtils.adjustColors(newBitmap, 1.5f, -100.0f);
                callerProfile.avatar = newBitmap;
                return false;
            }

            @Override
            public boolean m(GlideException e, Object model, i_2 target, boolean isFirstResource) {
                return false;
            }
        };
        live.vego.me.R = null;
        requestBuilder.r(blurListener);
        requestBuilder.w(profileImage);
        countryAndFlag.setCountry(callerProfile.country, callerProfile.flagUri);
        // Connects to the room first; only the side flagged as caller then starts the call.
        callSession.connect(callerProfile.roomId);
        if (callerProfile.isCaller)
            callSession.startCall();
        // Skip becomes visible 3000 ms after connecting begins.
        uiHandler.postDelayed(showSkipButtonRunnable, 3000);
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
        rootView = inflater.inflate(R.layout.fragment_connecting, container, false);
        // callSession stays null when no MeetActivity instance exists, and loadCallerProfile then
        // dereferences it.
        MeetActivity activity = MeetActivity.instance;
        if (activity != null) {
            callSession = activity.rtcClient;
        }
        connectingLayout = (RelativeLayout) rootView.findViewById(R.id.CallActivity_connectingLayout);
        nameText = (TextView) rootView.findViewById(R.id.CallFrag_nameTextView);
        profileImage = (RoundedImageView) rootView.findViewById(R.id.CallFrag_profileImg);
        genderAgeView = (GenderAgeView) rootView.findViewById(R.id.CallFrag_connecting_genderAndAge);
        countryAndFlag = (CountryAndFlag) rootView.findViewById(R.id.CallFrag_countryAndFlag);
        connectingAnimation = (LottieAnimationView) rootView.findViewById(R.id.CallFrag_connectingAnim);
        connectingAnimation.setAnimation("anim/connecting_anim.json");
        connectingAnimation.setSpeed(0.7f);
        // A repeat count of -1 loops the connecting animation without end.
        connectingAnimation.setRepeatCount(-1);
        skipButton = (RelativeLayout) rootView.findViewById(R.id.CallFrag_connectingSkipBtn);
        skipButton.setOnClickListener(this::onSkipClicked);

        // Loading runs only after every view has been looked up, since it writes to them.
        loadCallerProfile();
        return rootView;
    }

    @Override
    public void a0() {
        Log.i("OnDestroy", "onDestroy: connecting meet)");
        P = true;
    }


    @Override
    public boolean K0() {
        return this != null;
    }
}
