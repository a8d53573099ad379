/*
 * Home screen with a local camera preview, a meet gender choice, the user's rate, and buttons for
 * the call history and for starting a meet. onCreateView wires the buttons, starts the WebRTC
 * preview through startCamera, and for non-subscribed users schedules a daily-coins check 5
 * seconds later whose reply goes to CoinsResponseListener or CoinsErrorListener. onResume
 * reapplies the saved meet gender and restarts capture when the capturing flag is false, and
 * onDestroyView releases the WebRTC objects startCamera created. The capturing flag is shared by
 * startCamera, the camera event callbacks and onResume.
 */
package app.discover;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import app.util.SharedHelpers;
import app.util.AppUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.android.volley.Request;

import app.dialog.MeetGenderDialog;
import app.model.MeetType;

import live.vego.me.Activites.MeetActivity;
import live.vego.me.Activites.SplashActivity;
import live.vego.me.Activites.VideoLogActivity;
import live.vego.me.App;
import live.vego.me.R;
import live.vego.me.utils.volley.Api;

import org.webrtc.Camera1Enumerator;
import org.webrtc.EglBase;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

import app.net.misc.CameraEventListener;
import app.net.request.ApiJsonRequest;
import app.net.request.RequestQueueProvider;

public class MainFragment extends Fragment {

    /**
     * The id is stored as the "id" argument; this class never reads it back.
     */
    public static MainFragment newInstance(String id) {

        Bundle args = SharedHelpers.createBundle("id", id);
        MainFragment fragment = new MainFragment();
        fragment.setArguments(args);
        return fragment;

    }

    public View rootView;
    public Context context;
    /**
     * Same object as context, cast in onAttach; the coins request gets it, and
     * CoinsResponseListener checks isFinishing on it.
     */
    public Activity activity;

    public CardView meetGenderButton;
    public RelativeLayout startButton;
    public View historyButton;

    public MeetGenderDialog genderDialog;
    /**
     * One callback per fragment, created with the fragment and handed to the gender dialog when
     * that dialog is first built.
     */
    public MeetGenderDialog.MeetGenderChargeListener genderDialogListener = new MeetGenderCallback(this);

    public SurfaceViewRenderer previewRenderer;
    public EglBase eglBase;
    public PeerConnectionFactory peerConnectionFactory;
    public VideoCapturer videoCapturer;
    public SurfaceTextureHelper surfaceTextureHelper;
    /**
     * True once startCamera starts capture; camera errors and disconnects set it false so onResume
     * restarts capture.
     */
    public boolean capturing;

    public ImageView rateImage;
    public TextView rateText;
    public LinearLayout rateBackground;
    public LottieAnimationView clickAnimation;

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

        rootView = inflater.inflate(R.layout.fragment_main, container, false);

        previewRenderer = rootView.findViewById(R.id.MainFragment_surfaceRenderer);
        startButton = rootView.findViewById(R.id.MainFragment_startBtn);

        historyButton = rootView.findViewById(R.id.MainFragment_historyBtn);
        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, VideoLogActivity.class);
                context.startActivity(intent);

            }
        });

        meetGenderButton = rootView.findViewById(R.id.MainFragment_meetGenderBtn);
        // Subscribed users keep the button's space but can't see it or open the gender dialog;
        // everyone else opens it through showGenderDialog.
        if (SplashActivity.currentUser.isSubscribed) {
            meetGenderButton.setVisibility(View.INVISIBLE);
        } else {
            meetGenderButton.setOnClickListener(this::showGenderDialog);
        }

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without permissions only the request is made and the meet isn't opened, so the
                // user must tap again after granting.
                if (!App.hasPermissions(context)) {
                    App.requestPermissions(context);
                    return;
                }

                Intent intent = new Intent(getContext(), MeetActivity.class);
                startActivity(intent);

            }
        });

        // Needs previewRenderer, found above, and context from onAttach.
        startCamera();

        rateImage = rootView.findViewById(R.id.MainFragment_rateImgView);
        rateBackground = rootView.findViewById(R.id.MainFragment_rateBackground);
        rateText = rootView.findViewById(R.id.MainFragment_rateTextView);

        // Right-to-left layouts get a different rounded background behind the rate badge.
        if (App.isRtl(context)) {
            rateBackground.setBackgroundResource(R.drawable.background_ltr_round_black_alpha_50);
        }

        // Subscribed users see a heart icon and others a star, beside the same rate value.
        if (SplashActivity.currentUser.isSubscribed) {
            SharedHelpers.loadImage(context, R.drawable.ic_heart_red, rateImage);
        } else {
            SharedHelpers.loadImage(context, R.drawable.ic_star_yellow, rateImage);
        }
        rateText.setText(String.valueOf(SplashActivity.currentUser.rate));

        clickAnimation = rootView.findViewById(R.id.MainFragment_clickAnim);
        clickAnimation.setAnimation("anim/hand_click.json");
        clickAnimation.setRepeatCount(LottieDrawable.INFINITE);
        // Repeats without end; onResume restarts it if it has stopped.
        clickAnimation.playAnimation();

        if (!SplashActivity.currentUser.isSubscribed) {

            // A no-argument Handler binds to the current thread's looper, the main thread in
            // onCreateView, so the check runs there 5000 ms later.
            Handler handler = new Handler();

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    Context context = MainFragment.this.context;
                    String value = AppUtils.getPreference(context, "dailyCoins");
                    // An empty preference means no check has been saved yet, so 0 lets the check
                    // run; a non-numeric value would throw NumberFormatException.
                    long nextTime = value.isEmpty() ? 0 : Long.parseLong(AppUtils.getPreference(context, "dailyCoins"));

                    // Example: if a check at time T saved T + 3,600,000 ms, any view created
                    // before then skips the request, and the first one created after it sends it.
                    if (nextTime < System.currentTimeMillis()) {

                        ApiJsonRequest request = new ApiJsonRequest(MainFragment.this.activity, Request.Method.POST, Api.checkDailyCoinsAction, null, new CoinsResponseListener(MainFragment.this), new CoinsErrorListener(MainFragment.this));

                        RequestQueueProvider.getRequestQueue(MainFragment.this.context).add(request);
                        // Saved right after queuing, before any reply arrives, so a view recreated
                        // within the hour doesn't send a second request.
                        AppUtils.saveDailyCoins(MainFragment.this.context, System.currentTimeMillis() + DateUtils.HOUR_IN_MILLIS); // (1 hours of lifetime)

                    }

                }
            }, 5000);

        }

        return rootView;

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The saved value must be a valid MeetType ordinal; anything out of range throws
        // ArrayIndexOutOfBoundsException.
        int gender = AppUtils.getGenderForMeet(context);
        MeetType type = MeetType.values()[gender];
        applyGender(this, type);

        // The first resume after startCamera is skipped because capture is already running; a
        // resume after a camera error or disconnect starts it again, and a null capturer means no
        // camera was found.
        if (!capturing && videoCapturer != null) {
            videoCapturer.startCapture(640, 480, 30);
        }
        if (clickAnimation != null && !clickAnimation.isAnimating()) {
            clickAnimation.playAnimation();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {

        // Renderer, capturer with its texture helper, factory and then the EGL context are released
        // in this order, since the first ones use the EGL context.
        previewRenderer.release();
        // surfaceTextureHelper is only created when a capturer exists, so both are disposed under
        // the same check.
        if (videoCapturer != null) {
            videoCapturer.dispose();
            surfaceTextureHelper.dispose();
        }
        peerConnectionFactory.dispose();
        eglBase.release();

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Sets up WebRTC in order: EGL context, renderer bound to it, factory, then a camera capturer;
     * with a capturer, frames go through a video source and track into the renderer, otherwise a
     * camera error toast is shown.
     */
    public final void startCamera() {

        eglBase = EglBase.create();
        previewRenderer.init(eglBase.getEglBaseContext(), null);

        // PeerConnectionFactory.initialize has to run before the factory is built on the next
        // line.
        PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(context).createInitializationOptions());
        peerConnectionFactory = PeerConnectionFactory.builder().createPeerConnectionFactory();

        // The capturer may be null, which is handled below; its callbacks clear capturing so the
        // next onResume calls startCapture again.
        videoCapturer = AppUtils.createCameraCapturer(false, new Camera1Enumerator(true), new CameraEventListener() {
            @Override
            public void onCameraError(String errorDescription) {
                capturing = false;
                Log.e("cameraError", errorDescription);
            }

            @Override
            public void onCameraDisconnected() {
                capturing = false;
            }

        });

        if (videoCapturer != null) {

            VideoTrack videoTrack;
            PeerConnectionFactory factory = peerConnectionFactory;
            // The capture thread's texture helper shares the renderer's EGL context.
            surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", eglBase.getEglBaseContext());
            surfaceTextureHelper.stopListening();

            VideoSource videoSource = factory.createVideoSource(videoCapturer.isScreencast());
            // The capturer delivers its frames to the video source's observer.
            videoCapturer.initialize(surfaceTextureHelper, context, videoSource.getCapturerObserver());

            WindowManager windowManager = (WindowManager) ((Activity) MainFragment.this.context).getApplication().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);

            // 640x480 at 30 fps, the same format onResume uses to restart capture.
            videoCapturer.startCapture(640, 480, 30);
            capturing = true;
            videoTrack = factory.createVideoTrack("ARDAMSv0", videoSource);
            videoTrack.setEnabled(true);
            // The track's frames draw into the preview, which is shown mirrored.
            videoTrack.addSink(previewRenderer);
            previewRenderer.setMirror(true);

        } else {
            Toast.makeText(context, getResources().getString(R.string.camera_error), Toast.LENGTH_SHORT).show();
        }

    }

    public static void applyGender(MainFragment fragment, MeetType type) {
        fragment.showGender(type);
    }

    /**
     * Sets the label from a string resource named after the constant and the icon from a drawable
     * named after the lowercased constant name; getIdentifier returns 0 when no such drawable
     * exists, and ic_terrain is shown instead.
     */
    public final void showGender(MeetType type) {

        // Views are looked up in rootView on each call, so this works only after onCreateView.
        ImageView imageView = rootView.findViewById(R.id.GenderForMeetTopItm_Image);
        TextView titleText = rootView.findViewById(R.id.GenderForMeetTopItm_Text);

        titleText.setText(App.getStringByName(context, type.name()));
        String packageName = context.getPackageName();
        String typeName = type.name().toLowerCase();

        int resourceId = context.getResources().getIdentifier(typeName, "drawable", packageName);
        Drawable targetDrawable;
        if (resourceId != 0) {
            targetDrawable = context.getResources().getDrawable(resourceId);
        } else {
            targetDrawable = context.getResources().getDrawable(R.drawable.ic_terrain);
        }

        imageView.setImageDrawable(targetDrawable);

    }

    public final void showGenderDialog(View view) {
        // Built once and reused, so later taps reopen the same dialog with the same listener.
        if (genderDialog == null) {
            genderDialog = new MeetGenderDialog(context, genderDialogListener);
        }
        genderDialog.show();
    }

    /**
     * The gender dialog's listener; the dialog applies the picked type to this fragment.
     */
    public static class MeetGenderCallback implements MeetGenderDialog.MeetGenderChargeListener {
        public final MainFragment fragment;

        public MeetGenderCallback(MainFragment fragment) {
            this.fragment = fragment;
        }
    }

}
