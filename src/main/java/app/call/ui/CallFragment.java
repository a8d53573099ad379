/*
 * Runs the screen of one live video call: it shows the partner's first remote video track on a
 * large renderer and the local camera on a small one, listens to socket events for the call, and
 * lets the user open one of four panels (chat, gifts, emojis, recharge) at a time. A call begins
 * in startCall once both the view and the partner exist. Everything it sets up is undone in
 * endCall, which also saves a history row. The fields callStarted and overlayOpen, together with
 * callRoom being non-null, are the shared state that most methods check first.
 */
package app.call.ui;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.FaceDetector;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.NotificationCompat;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import app.adapters.ProductAdapter;
import app.call.view.CallFrameMonitor;
import app.call.view.CallStateBinder;
import app.call.view.ChatMessageHandler;
import app.call.view.FriendRequestPanel;
import app.database.ChatDatabase;
import app.dialog.DidMeetFemaleDialog;
import app.dialog.ExitCallDialog;
import app.dialog.GiftDemandDialog;
import app.dialog.RechargeDialog;
import app.dialog.ReportDialog;
import app.fragment.BaseFragment;
import listeners.ChatMarker;
import models.ChatItem;
import models.MeetChatItem;
import models.ChatPartner;
import models.GiftItem;
import models.ChatMessage;
import models.StringPair;
import app.net.SocketManager;
import app.meet.core.session.CallTimer;
import app.meet.core.session.MeetSession;
import app.ui.listener.ChatBoxHideAnimationListener;
import app.ui.listener.ChatBoxShowAnimationListener;
import app.ui.listener.RechargeShowAnimationListener;
import app.ui.listener.SwitchCheckedListener;
import app.recharge.RechargeHideListener;
import app.recharge.RechargeShowListener;
import app.util.AppUtils;

import io.socket.emitter.Emitter;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.EglRenderer;
import org.webrtc.MediaStream;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;

import java.util.UUID;

import live.vego.me.R;
import live.vego.me.Activites.ChatActivity;
import live.vego.me.Activites.MeetActivity;
import live.vego.me.Activites.SplashActivity;
import live.vego.me.models.CountryAndFlag;
import live.vego.me.wedgit.CallButtons;
import live.vego.me.wedgit.ChatMeetBox;
import live.vego.me.wedgit.ExitAfterSecondsBtn;
import live.vego.me.wedgit.GenderAgeView;
import live.vego.me.wedgit.NewsCall;
import live.vego.me.wedgit.RechargeCallView;
import live.vego.me.wedgit.animation.FloatLayout;
import live.vego.me.wedgit.emojis.EmojiViewer;
import live.vego.me.wedgit.emojis.EmojisLayout;
import live.vego.me.wedgit.gifts.GiftViewer;
import live.vego.me.wedgit.gifts.GiftsLayout;
import live.vego.me.wedgit.recharge.RechargeLayout;
import listeners.ChatEventListener;

/**
 * The fields are public, and this fragment is handed to the SocketManager handlers,
 * CallStateBinder, CallFrameMonitor and the helper listener classes, so any of them can reach the
 * fields. Renaming a field or changing what it means needs the same care as changing a public API.
 * Many methods here also reach straight into the fields of the widgets they hold.
 */
public class CallFragment extends BaseFragment implements ChatMarker, ChatMeetBox.ChatMeetBoxCallback, View.OnClickListener {

    public RoundedImageView profileImage;
    public AppCompatImageView switchCameraButton;
    public TextView timerText;
    public CallButtons giftButton;
    public CallButtons emojiButton;
    public CallButtons chatButton;
    public FloatLayout floatLayout;
    public ChatMeetBox chatBox;
    public GiftsLayout giftsLayout;
    public EmojisLayout emojisLayout;
    public GiftViewer giftViewer;
    public EmojiViewer emojiViewer;
    /**
     * Holds the chat message list, its adapter and RecyclerView, the socket and a translator. This
     * class adds items to that list and notifies the adapter itself. It also sets the handler's
     * callInfo to mark which partner the chat belongs to.
     */
    public ChatMessageHandler chatController;

    public Context context;
    public LinearLayout profileLayout;
    public RelativeLayout smallRendererLayout;

    //friend request
    public FriendRequestPanel friendshipController;

    /**
     * Banner that takes a text and an image URL; it is used for sent gifts, received gifts and
     * gift demands.
     */
    public NewsCall newsView;
    // notice shown while the socket is offline during an agent's online call
    public View signalView;


    //Report Section
    public ImageView blurImageView;
    public LinearLayout blurToastLayout;
    public Button removeBlurButton;
    public ImageView reportButton;
    public Bitmap blurBitmap;

    //recharge section
    public CallButtons chargeButton;
    public RechargeLayout rechargeLayout;

    //data
    public ChatPartner callRoom;
    public Animation showControlsAnim, hideControlsAnim;
    public CallStateBinder callStateBinder;
    public CallFrameMonitor frameMonitor;
    /**
     * Set to true in startCall after the socket handlers are registered, and cleared at the start
     * of endCall's teardown. A second endCall therefore does nothing beyond releasing the session.
     */
    public boolean callStarted = false;
    /**
     * WebRTC session copied from MeetActivity.instance in onCreateView. onCreateView uses its EGL
     * context right away and the camera methods use its videoCapturer, so it must be set before
     * the view is built.
     */
    public MeetSession rtcSession;
    public TextView nameText;
    public TextView likeCountText;
    public GenderAgeView genderAgeView;
    public CountryAndFlag countryFlagView;
    public ExitAfterSecondsBtn exitButton;
    public MediaStream remoteStream;
    public SurfaceViewRenderer largeRenderer;
    public SurfaceViewRenderer smallRenderer;
    /**
     * Its fields are driven directly. startCall sets running and startTime and posts tickTask at
     * once; endCall removes tickTask and zeroes startTime. saveCallHistory reads startTime and
     * elapsedMillis, which is why history is saved before that reset.
     */
    public CallTimer callTimer;
    /**
     * Reset to 0 for agents both when a call starts and when it ends.
     */
    public int agentCoins = 0;
    public TextView agentWinText;
    public LinearLayout agentWinLayout;
    public ExitCallDialog exitDialog;
    public RechargeDialog coinsDialog;
    public DidMeetFemaleDialog adDialog;
    public ReportDialog blurDialog;
    public GiftDemandDialog giftDialog;

    public View rootView;
    public Activity activity;
    /**
     * The same id is used for the post in onPause and the cancel in onResume, so each pause
     * replaces the earlier notification and resuming removes it.
     */
    public int notificationId = 10;
    public GestureDetector gestureDetector;
    /**
     * One flag covers all four panels. Each open method needs it false and its panel GONE; each
     * hide method needs it true and its panel VISIBLE, so at most one panel is open. When isLoaded
     * or endCall calls all four hide methods, the first one whose panel is visible clears the flag
     * and the rest return at once.
     */
    public boolean overlayOpen = false;
    public View bottomLayout;
    public RechargeCallView rechargeCallView;
    /**
     * Built with the no-argument Handler constructor when the fragment is constructed, so it posts
     * to that thread's Looper; only timeoutTask is posted on it.
     */
    public Handler handler = new Handler();
    /**
     * Posted 10000 ms after startCall for an agent in a test meet, so such a call ends on its own
     * after 10 seconds unless endCall removes the task first.
     */
    public Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            endCall();
        }
    };

    /**
     * Closes the recharge panel when its empty area is tapped. openRecharge and showRecharge throw
     * when the layout has no callback set.
     */
    public RechargeLayout.RechargeCallback rechargeCallback = new RechargeLayout.RechargeCallback() {
        @Override
        public void onDismiss() {
            dismissRecharge();
        }
    };

    /**
     * Each path first closes the panel, so the controls come back before a gift is sent or the
     * recharge panel opens.
     */
    public GiftsLayout.Callback giftCallback = new GiftsLayout.Callback() {
        @Override
        public void onRechargeClicked() {
            // dismissGifts clears overlayOpen first; without that, showRecharge would see a panel
            // still open and refuse to show.
            dismissGifts();
            showRecharge(null);
        }

        @Override
        public void onDismiss() {
            dismissGifts();
        }

        @Override
        public void onGiftSelected(GiftItem gift) {
            dismissGifts();
            // An agent does not pay for a gift: a chatMeet message of type 3 asks the partner for
            // it and the banner confirms the request, with no local chat item. Other users go
            // through sendGift, which adds the chat item and emits type 1, and then the gift
            // animation plays.
            if (SplashActivity.currentUser.isAgent) {
                ChatMessageHandler controller = chatController;
                String roomId = callRoom.roomId;
                try {
                    JSONObject object = new JSONObject();
                    object.put("type", 3);
                    object.put("giftName", gift.name);
                    object.put("giftPrice", gift.price);
                    object.put("roomid", roomId);
                    controller.socket.emit("chatMeet", object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                newsView.show(getString(R.string.gift_has_demand), gift.image);
            }
            else {
                sendGift(gift);
                giftViewer.showGift(gift.animation);
            }
        }
    };

    /**
     * Sends the chosen emoji to the partner and shows it locally at once.
     */
    public EmojisLayout.Callback emojiCallback = new EmojisLayout.Callback() {
        @Override
        public void onEmptyAreaClick() {
            dismissEmojis();
        }

        @Override
        public void onEmojiSelected(StringPair emoji) {
            dismissEmojis();
            // With no partner there is no room id to address, so selecting an emoji goes to
            // endCall. In that state endCall only releases the session, because the rest of its
            // teardown needs callRoom.
            if (callRoom != null) {
                ChatMessageHandler controller = chatController;
                String roomId = callRoom.roomId;
                String language = callRoom.language;
                try {
                    JSONObject object = new JSONObject();
                    // Type 2 marks an emoji. Unlike the gift messages, it also carries the
                    // partner's language as lang.
                    object.put("type", 2);
                    object.put("roomid", roomId);
                    object.put("emojiName", emoji.key);
                    object.put("lang", language);
                    controller.socket.emit("chatMeet", object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Local echo of the sent emoji. The item is appended, so its index is size minus
                // 1. With 3 messages already in the list, the new one sits at 3, the adapter is
                // told about index 3 and the list scrolls there.
                MeetChatItem message = new MeetChatItem();
                message.type = 2;
                message.sender = SplashActivity.currentUser.fullname;
                message.isMyMessage = true;
                message.emojiName = emoji.key;
                message.imageUrl = emoji.value;
                controller.messages.add(message);
                controller.adapter.notifyItemInserted(controller.messages.size() - 1);
                controller.recyclerView.scrollToPosition(controller.messages.size() - 1);
                emojiViewer.showEmoji(emoji.value);
            } else {
                endCall();
            }
        }
    };

    /**
     * Runs on the renderer's thread for every frame of the large renderer once startCall registers
     * it, 1000 ms after start and only when AppUtils.isBlurEnabled is true. Each frame is checked
     * for a face. Only the view changes move to the main thread, since views may not be touched
     * from the render thread.
     */
    public EglRenderer.FrameListener frameListener = new EglRenderer.FrameListener() {
        @Override
        public void onFrame(Bitmap bitmap) {
            // android.media.FaceDetector only accepts RGB_565 bitmaps, hence the copy.
            Bitmap face = bitmap.copy(Bitmap.Config.RGB_565, false);
            FaceDetector faceDetector = new FaceDetector(
                    face.getWidth(), face.getHeight(),
                    1);
            // The array size matches the maximum of 1 face given above, so findFaces returns 0 or
            // 1.
            FaceDetector.Face[] faces = new FaceDetector.Face[1];
            int facesFound = faceDetector.findFaces(face, faces);
            // no face in the remote video: cover it with a blurred image
            if (facesFound == 0) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The runnable runs later on the UI thread. endCall may have cleared
                        // callRoom by then, and every step below reads it.
                        if (callRoom == null) return;

                        // The partner's avatar bitmap is preferred as the cover. Without one, a
                        // cover is built from this frame: it is drawn onto an ARGB_8888 bitmap of
                        // the same size, then smoothed and contrast-adjusted by AppUtils. That
                        // branch runs only while blurBitmap is null.
                        if (callRoom.avatar != null) {
                            blurImageView.setImageBitmap(callRoom.avatar);
                        } else {
                            if (blurBitmap == null) {
                                Bitmap coverBitmap = Bitmap.createBitmap(
                                        face.getWidth(), face.getHeight(),
                                        Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(coverBitmap);
                                canvas.drawBitmap(face, 0, 0, new Paint());
                                AppUtils.smoothBitmap(coverBitmap, 5);
                                Bitmap darkenedBitmap = AppUtils.adjustContrast(coverBitmap, 1.5f, -100f);
                                blurImageView.setImageBitmap(darkenedBitmap);
                            }
                        }
                        // Nothing in this listener hides the cover again; the remove-blur button
                        // gets a HideControlsClickListener in onCreateView.
                        blurImageView.setVisibility(View.VISIBLE);
                        blurToastLayout.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    };

    /**
     * Handed to ChatMessageHandler in onCreateView; this is how incoming chat events reach this
     * fragment's views.
     */
    public ChatMessageHandler.ChatHost showGiftCallback = new CallFragmentListener();

    /**
     * Shows what the partner sends in the call chat: gift demands, gifts, likes, emojis.
     */
    public class CallFragmentListener implements ChatMessageHandler.ChatHost {
        /**
         * Exposes the outer fragment to listener classes that are given this object, such as
         * GiftDemandCallListener and LikeReceivedRunnable.
         */
        public final CallFragment fragment = CallFragment.this;

        @Override
        public void showGift(GiftItem gift) {

            // The dialog is built once and reused. Each demand overwrites the dialog's gift, image
            // and price before show, so a second demand replaces the first one's contents.
            if (giftDialog == null) {
                giftDialog = new GiftDemandDialog(context, new GiftDemandCallListener(this));
            }

            GiftDemandDialog dialog = giftDialog;
            dialog.gift = gift;
            Glide.with(dialog.context).load(gift.image).placeholder(R.drawable.gift_placeholdeer).into(dialog.giftImg);
            dialog.coinsText.setText(String.valueOf(gift.price));
            giftDialog.show();
        }

        @Override
        public void showGiftViewer(String imageUrl) {
            giftViewer.showGift(imageUrl);
        }

        @Override
        public void showLikeReceived() {
            // Runs the runnable directly on the calling thread instead of posting it.
            new LikeReceivedRunnable(this).run();
        }

        @Override
        public void showEmoji(String uri) {
            emojiViewer.showEmoji(uri);
        }

        @Override
        public void showNews(String icon) {
            newsView.show(getString(R.string.youRecivedGift), icon);
        }
    }

    /**
     * The id goes into the arguments bundle, which Android keeps when the fragment is recreated.
     */
    public static CallFragment newInstance(String id) {
        Bundle args = new Bundle();
        args.putString("id", id);
        CallFragment fragment = new CallFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns true on both paths. With a panel open, it only closes that panel. Otherwise it shows
     * the exit confirmation, which is built on first use, and never opens a second copy while one
     * is showing.
     */
    @Override
    public boolean isLoaded() {
        if (overlayOpen) {
            hideChatBox();
            hideGiftsLayout();
            hideEmojisLayout();
            hideRechargeLayout();
        } else {
            if (exitDialog == null) {
                exitDialog = new ExitCallDialog(context, new CallExitListener(this));
            }

            if (!exitDialog.isShowing()) {
                exitDialog.show();
            }

        }
        return true;
    }

    /**
     * Returns the context saved in onAttach rather than the host's, so it is null until the
     * fragment is attached.
     */
    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast needs the host context to be an Activity; anything else throws
        // ClassCastException.
        activity = (Activity) context;
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Tears the call down if it is still running; endCall saves its history.
     */
    @Override
    public void onDestroy() {
        Log.e("callFrag","onDestroy");
        if (callRoom != null) {
            endCall();
        }

        // Runs only if showCoinsDialog ever created the recharge dialog.
        if (coinsDialog != null)
            coinsDialog.releaseAdapter();

        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        Log.e("onclick", getResources().getResourceName(v.getId()) + "");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e("onstop", "call frag");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("callfrag", "on resume call fragment");
        // Undoes onPause. Capture restarts at 640x480 and 15 frames per second, the same values
        // startCall uses, and the return-to-call notification with notificationId is removed.
        if (callStarted && callRoom != null) {
            rtcSession.videoCapturer.startCapture(640, 480, 15);
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null)
                notificationManager.cancel(notificationId);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("callfrag", "on pause call fragment");
        // Leaving the screen mid-call stops the camera and posts a notification that leads back to
        // the call. stopCapture declares InterruptedException, which is only printed here.
        if (callStarted && callRoom != null) {
            try {
                rtcSession.videoCapturer.stopCapture();

            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            NotificationManager notificationManager =
                    (NotificationManager) context.
                            getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification channels exist only from Android 8 (API 26). Creating a channel again
            // with an id that already exists, as each pause does, does not make a new channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel notificationChannel = new NotificationChannel("chat_notification_channel", "chat", importance);
                notificationChannel.setLightColor(Color.GRAY);
                notificationChannel.enableLights(true);
                notificationChannel.setDescription("chat notifications");
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(notificationChannel);
                }


            }

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "chat_notification_channel");
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
            Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
            notificationBuilder.setLargeIcon(bm);
            notificationBuilder.setContentTitle(callRoom.fullname);
            notificationBuilder.setContentText(context.getString(R.string.clickToReturnVideoChat));
            notificationBuilder.setAutoCancel(true);

            notificationBuilder.setLights(Color.BLUE, 300, 1000);

            long when = System.currentTimeMillis();
            notificationBuilder.setWhen(when);
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);

            // Tapping the notification opens MeetActivity with REORDER_TO_FRONT, which brings an
            // existing instance forward instead of stacking a new one.
            Intent intent = new Intent(context, MeetActivity.class);
            // set intent so it does not start a new activity
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // Request code 0, so every call reuses the same PendingIntent; immutable as API 31+ requires.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            notificationBuilder.setContentIntent(pendingIntent);
            notificationBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
            notificationBuilder.setDefaults(Notification.DEFAULT_SOUND);


            if (notificationManager != null)
                notificationManager.notify(notificationId, notificationBuilder.build());
        }
    }

    /**
     * Order matters here. Each panel gets its callback before it can be opened, because openChat,
     * openRecharge and showRecharge throw without one. rtcSession is fetched before the renderers
     * are initialised with its EGL context. Both renderers must be initialised before startCall
     * adds them as video sinks.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // ADJUST_RESIZE shrinks the window when the keyboard opens, so the chat box stays above
        // the keyboard.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        rootView = inflater.inflate(R.layout.activity_call, container, false);

        genderAgeView = rootView.findViewById(R.id.CallFrag_genderAndAge);
        nameText = rootView.findViewById(R.id.CallFrag_name);
        countryFlagView = rootView.findViewById(R.id.CallFrag_countryAndFlag);
        timerText = rootView.findViewById(R.id.CallFrag_timerTextView);
        exitButton = rootView.findViewById(R.id.CallFrag_leaveBtn);
        exitButton.setCallback(new ExitAfterSecondsListener(this));

        profileImage = rootView.findViewById(R.id.CallFrag_profileImg);
        profileLayout = rootView.findViewById(R.id.CallFrag_profileLayout);
        smallRendererLayout = rootView.findViewById(R.id.CallFrag_smallRendererLayout);
        bottomLayout = rootView.findViewById(R.id.CallFrag_bottomLayout);


        //agent win
        agentWinLayout = rootView.findViewById(R.id.CallFrag_agentWinLayout);

        // agentWinText is only looked up for agents and stays null for other users.
        if (SplashActivity.currentUser.isAgent) {
            agentWinLayout.setVisibility(View.VISIBLE);
            agentWinText = rootView.findViewById(R.id.CallFrag_agentWinTextview);
        }

        floatLayout = rootView.findViewById(R.id.CallFrag_heartsView);

        giftButton = rootView.findViewById(R.id.CallFrag_giftBtn);
        giftButton.setOnClickListener(this::openGifts);

        emojiButton = rootView.findViewById(R.id.CallFrag_emojiBtn);
        emojiButton.setOnClickListener(this::openEmojis);

        chatButton = rootView.findViewById(R.id.CallFrag_chatBtn);
        chatButton.setOnClickListener(this::openChat);

        chatBox = rootView.findViewById(R.id.CallFrag_chatBox);
        chatBox.setCallback(this);

        giftsLayout = rootView.findViewById(R.id.CallFrag_giftsLayout);
        giftsLayout.setCallback(giftCallback);

        emojiViewer = rootView.findViewById(R.id.CallFrag_emojiViewer);

        emojisLayout = rootView.findViewById(R.id.CallFrag_emojisLayout);
        emojisLayout.setCallback(emojiCallback);

        chargeButton = rootView.findViewById(R.id.CallFrag_chargeBtn);
        chargeButton.setOnClickListener(this::openRecharge);

        rechargeLayout = rootView.findViewById(R.id.CallFrag_rechargeLayout);
        rechargeLayout.setCallback(rechargeCallback);

        switchCameraButton = rootView.findViewById(R.id.CallFrag_switchCamera);
        switchCameraButton.setOnClickListener(this::switchCamera2);
        friendshipController = new FriendRequestPanel(context, rootView);

        reportButton = rootView.findViewById(R.id.CallFrag_reportBtn);
        reportButton.setOnClickListener(this::reportScreenshot);

        likeCountText = rootView.findViewById(R.id.CallFrag_likeCount);

        giftViewer = rootView.findViewById(R.id.CallFrag_gift);
        smallRenderer = rootView.findViewById(R.id.CallFrag_smallRenderer);
        // Puts the small SurfaceView above the large one, so the local preview is drawn on top.
        smallRenderer.setZOrderMediaOverlay(true);
        smallRenderer.setMirror(true);
        largeRenderer = rootView.findViewById(R.id.CallFrage_largRenderer);

        newsView = rootView.findViewById(R.id.CallFrag_news);
        signalView = rootView.findViewById(R.id.CallFrag_signalView);

        blurImageView = rootView.findViewById(R.id.CallFrag_BlurImageView);
        blurToastLayout = rootView.findViewById(R.id.CallFrag_blurToastLayout);
        removeBlurButton = rootView.findViewById(R.id.CallFrag_removeBlurBtn);
        removeBlurButton.setOnClickListener(new HideControlsClickListener(this));


        showControlsAnim = AnimationUtils.loadAnimation(context, R.anim.show_nav_anim);
        showControlsAnim.setAnimationListener(new CallAnimationEndListener(this));

        hideControlsAnim = AnimationUtils.loadAnimation(context, R.anim.hide_nav_anim);
        hideControlsAnim.setAnimationListener(new HideOnAnimationEndListener(this));

        callTimer = new CallTimer(timerText);
        blurDialog = new ReportDialog(context);

        // If MeetActivity has no instance, rtcSession keeps its earlier value; the init calls
        // below need it to be non-null.
        MeetActivity meetActivity = MeetActivity.instance;
        if (meetActivity != null) {
            rtcSession = meetActivity.rtcClient;
            adDialog = meetActivity.didMeetDialog;
        }

        // Built before startCall, which writes its callInfo.
        chatController = new ChatMessageHandler(context, rootView, showGiftCallback);

        largeRenderer.init(rtcSession.eglBase.getEglBaseContext(), null);
        smallRenderer.init(rtcSession.eglBase.getEglBaseContext(), null);
        // Starts the call if startCall(stream, partner) already stored a partner. If not,
        // startCall goes to endCall, which with no call running only releases the session.
        startCall();
        return rootView;
    }

    /**
     * switchCamera(null) switches asynchronously with no result handler, and frontCamera is
     * flipped at once rather than when the switch finishes. Only a CameraVideoCapturer can switch;
     * any other capturer leaves the flag unchanged. The local track is then added to the small
     * renderer again, and the mirror is set from the flag: front camera gives false, otherwise
     * true.
     */
    public final void switchCamera2(View view) {
        VideoCapturer capturer = rtcSession.videoCapturer;
        if (capturer != null && capturer instanceof CameraVideoCapturer) {
            ((CameraVideoCapturer) capturer).switchCamera(null);
            rtcSession.frontCamera = !rtcSession.frontCamera;
        }
        rtcSession.localVideoTrack.addSink(smallRenderer);

        if (rtcSession.frontCamera)
            smallRenderer.setMirror(false);
        else
            smallRenderer.setMirror(true);
    }

    /**
     * Every panel follows the same pattern. It opens only when no panel is open and this one is
     * GONE; prepareOverlay hides the other controls, then overlayOpen is set. Repeated taps while
     * a panel is open do nothing.
     */
    public final void openEmojis(View view) {
        if (!overlayOpen) {
            if (emojisLayout.getVisibility() == View.GONE) {
                prepareOverlay();
                emojisLayout.show();
                overlayOpen = true;
            }
        }
    }

    /**
     * The matching hide clears overlayOpen before hiding the panel, then restoreControls undoes
     * prepareOverlay.
     */
    public final void hideEmojisLayout() {
        if (overlayOpen) {
            if (emojisLayout.getVisibility() == View.VISIBLE) {
                overlayOpen = false;
                emojisLayout.hide();

                restoreControls();
            }
        }
    }

    public final void openGifts(View view) {
        if (!overlayOpen) {
            if (giftsLayout.getVisibility() == View.GONE) {
                prepareOverlay();
                giftsLayout.show();
                overlayOpen = true;
            }
        }
    }

    /**
     * Entry point for the gift panel's callbacks; it follows the same rules as hideGiftsLayout.
     */
    public void dismissGifts() {
        hideGiftsLayout();
    }

    public final void hideGiftsLayout() {
        if (overlayOpen) {
            if (giftsLayout.getVisibility() == View.VISIBLE) {
                overlayOpen = false;
                giftsLayout.hide();

                restoreControls();
            }
        }
    }

    public void dismissEmojis() {
        hideEmojisLayout();
    }

    /**
     * The chat box content is inflated on the first open only and kept in box.contentView, so
     * later opens go straight to the animation. The send button starts disabled and not clickable.
     * overlayOpen is set as soon as the show animation starts, so a tap on another panel during
     * the animation is refused.
     */
    public final void openChat(View view) {
        if (!overlayOpen) {
            if (chatBox.getVisibility() == View.GONE) {
                prepareOverlay();
                ChatMeetBox box = chatBox;
                if (box.callback == null) {
                    throw new NullPointerException("must call setCallback method before show chatBox!");
                }
                if (box.contentView == null) {
                    box.contentView = FrameLayout.inflate(box.getContext(), R.layout.chat_text_box_layout, null);
                    box.editText = box.contentView.findViewById(R.id.ChatBox_editText);
                    box.editText.addTextChangedListener(box.textWatcher);
                    box.sendButton = box.contentView.findViewById(R.id.ChatBox_sendBtn);
                    if (box.sendButton.isEnabled()) {
                        box.sendButton.setEnabled(false);
                        box.sendButton.setClickable(false);
                    }
                    box.switchButton = box.contentView.findViewById(R.id.ChatBox_switchBtn);
                    box.switchButton.setOnCheckedChangeListener(new SwitchCheckedListener(box));
                    box.sendButton.setOnClickListener(v -> box.onSendClick(v));
                    box.addView(box.contentView);
                }
                Animation animation = AnimationUtils.loadAnimation(box.context, R.anim.show_nav_anim);
                animation.setAnimationListener(new ChatBoxShowAnimationListener(box, true));
                box.startAnimation(animation);
                overlayOpen = true;
            }
        }
    }

    /**
     * overlayOpen is cleared and restoreControls runs as soon as the hide animation starts, not
     * when it ends; ChatBoxHideAnimationListener receives the box for the end of the animation.
     */
    public final void hideChatBox() {
        if (overlayOpen) {
            if (chatBox.getVisibility() == View.VISIBLE) {
                overlayOpen = false;
                ChatMeetBox box = chatBox;
                Animation animation = AnimationUtils.loadAnimation(box.context, R.anim.hide_nav_anim);
                animation.setAnimationListener(new ChatBoxHideAnimationListener(box));
                box.startAnimation(animation);
                restoreControls();
            }
        }
    }

    public void dismissRecharge() {
        hideRechargeLayout();
    }

    /**
     * Same pattern as hideChatBox, with RechargeHideListener on the animation.
     */
    public final void hideRechargeLayout() {
        if (overlayOpen) {
            if (rechargeLayout.getVisibility() == View.VISIBLE) {
                overlayOpen = false;
                RechargeLayout layout = rechargeLayout;
                Animation animation = AnimationUtils.loadAnimation(layout.context, R.anim.hide_nav_anim);
                animation.setAnimationListener(new RechargeHideListener(layout));
                layout.startAnimation(animation);
                restoreControls();
            }
        }
    }

    /**
     * The product grid is built on the first open only: three columns of ProductAdapter items,
     * with clicks on the empty area going to layout.onEmptyViewClick. Later opens reuse
     * layout.contentView and only play the show animation.
     */
    public final void openRecharge(View view) {
        if (!overlayOpen) {
            if (rechargeLayout.getVisibility() == View.GONE) {
                prepareOverlay();
                RechargeLayout layout = rechargeLayout;
                if (layout.callback == null) {
                    throw new NullPointerException("must call setCallback method before show !");
                }
                if (layout.contentView == null) {
                    layout.contentView = FrameLayout.inflate(layout.getContext(), R.layout.recharge_fragment_layout, null);
                    layout.emptyView = layout.contentView.findViewById(R.id.RechargeFrag_emptyView);
                    layout.emptyView.setOnClickListener(v -> layout.onEmptyViewClick(v));
                    layout.recyclerView = layout.contentView.findViewById(R.id.RechargeFrag_recyclerView);
                    GridLayoutManager manager = new GridLayoutManager(layout.context, 3);
                    layout.recyclerView.setLayoutManager(manager);
                    layout.adapter = new ProductAdapter(layout.context);
                    layout.recyclerView.setAdapter(layout.adapter);
                    layout.addView(layout.contentView);
                }
                Animation animation = AnimationUtils.loadAnimation(layout.context, R.anim.show_nav_anim);
                animation.setAnimationListener(new RechargeShowListener(layout));
                layout.startAnimation(animation);
                overlayOpen = true;
            }
        }
    }

    /**
     * Shows a short toast with the reconnecting text and leaves the call state as it is.
     */
    public void showReconnecting() {
        Toast.makeText(activity, getResources().getString(R.string.reconnecting), Toast.LENGTH_SHORT).show();
    }

    /**
     * Passes a socket payload for the call to the chat handler unchanged.
     */
    public void onSignal(JSONObject jsonObject) {
        chatController.handleMessage(jsonObject);
    }

    /**
     * Ends the call only once the session holds a remote stream; with no session or no stream,
     * nothing happens.
     */
    public void checkEndCall() {
        if (rtcSession != null) {
            if (rtcSession.remoteStream!=null) endCall();
        }
    }

    /**
     * rtcSession.release runs every time, but the rest runs once per call: callStarted is cleared
     * first, so a later call from timeoutTask, a swipe or onDestroy skips it. The steps undo what
     * startCall set up, stop the timers and queued callbacks, close every panel and dialog, and
     * save the call history. callRoom is cleared last because most steps read it.
     */
    public void endCall() {
        if (rtcSession != null) {
            rtcSession.release();
        }

        if (callStarted && callRoom != null) {
            callStarted = false;

            // Agent calls create one of these two in startCall. Detaching them first keeps their
            // callbacks from acting on a call that is ending.
            if (callStateBinder != null)
                callStateBinder.stateHolder.stateListener = null;
            if (frameMonitor != null)
                frameMonitor.handler.removeCallbacks(frameMonitor.retryCheck);

            // After a test meet, non-agent users see the dialog that onCreateView took from
            // MeetActivity.
            if (callRoom.isTestMeet && !SplashActivity.currentUser.isAgent) {
                adDialog.show();
            }
            handler.removeCallbacks(timeoutTask);

            chatController.callInfo = null;

            // detach the report dialog from the renderers
            ReportDialog reportDialog = blurDialog;
            reportDialog.listener = null;
            // reportScreenshot stores both renderers together, so both frame listeners are removed
            // once a report has been started.
            if (reportDialog.mainRenderer != null && reportDialog.pipRenderer != null) {
                reportDialog.mainRenderer.removeFrameListener(reportDialog.mainFrameListener);
                reportDialog.pipRenderer.removeFrameListener(reportDialog.pipFrameListener);
            }
            if (reportDialog.isShowing()) {
                reportDialog.dismiss();
            }
            // Removes the face check from the large renderer and clears both views, so no old
            // frame stays on screen.
            largeRenderer.removeFrameListener(frameListener);
            largeRenderer.clearImage();
            smallRenderer.clearImage();


            // Must come before the timer reset below, which zeroes the startTime that
            // saveCallHistory writes as the start of the call.
            saveCallHistory();

            if (callTimer.running) {
                callTimer.running = false;
                callTimer.handler.removeCallbacks(callTimer.tickTask);
                callTimer.startTime = 0L;
            }

            // Cancels pending translation requests by their tag, then empties the message list for
            // the next call.
            chatController.translator.requestQueue.cancelAll(chatController.translator.tag);
            chatController.messages.clear();

            // Only the open panel's hide method acts; see overlayOpen.
            if (overlayOpen) {
                hideChatBox();
                hideGiftsLayout();
                hideEmojisLayout();
                hideRechargeLayout();
            }

            if (exitDialog != null && exitDialog.isShowing()) {
                exitDialog.dismiss();
            }

            if (coinsDialog != null && coinsDialog.isShowing()) {
                coinsDialog.dismiss();
            }


            // Returns the friend request panel to its hidden state and cancels the delayed
            // showButtonTask that startCall may have posted.
            FriendRequestPanel panel = friendshipController;
            panel.friendRequestButton.setEnabled(true);
            panel.friendRequestButton.setVisibility(View.GONE);
            // Child 1 of the request button is also hidden, so the panel starts clean on the next
            // call.
            panel.friendRequestButton.getChildAt(1).setVisibility(View.GONE);
            panel.friendRequestLayout.setVisibility(View.GONE);
            panel.handler.removeCallbacks(panel.showButtonTask);
            reportButton.setEnabled(true);

            // Drops queued gift animations, stops the running one and removes its views.
            giftViewer.animating = false;
            giftViewer.pendingGifts.clear();
            if (giftViewer.currentAnimation != null && giftViewer.currentAnimation.isRunning()) {
                giftViewer.currentAnimation.stop();
            }
            giftViewer.removeAllViews();

            SocketManager instance = SocketManager.getInstance();

            // Removes each event that startCall registered. coinsWin is only removed for agents,
            // the only users it is registered for. off with just a name removes every listener for
            // that event.
            Emitter socket = instance.socket;
            if (socket != null) {
                socket.off("leave");
                instance.socket.off("chatMeet");
                instance.socket.off("call_errors");
                instance.socket.off("friendship");
                if (SplashActivity.currentUser.isAgent)
                    instance.socket.off("coinsWin");
            }


            // startCall made this fragment the socket manager's listener.
            instance.listener = null;

            if (SplashActivity.currentUser.isAgent) {
                agentCoins = 0;

            }

            if (giftDialog != null && giftDialog.isShowing()) {
                giftDialog.dismiss();
            }

            if (blurDialog != null && blurDialog.isShowing()) {
                blurDialog.dismiss();
            }


            // Online calls close the whole activity after the call-ended toast; for other calls
            // the activity stays open.
            if (callRoom.online) {
                AppUtils.showToast(context, getString(R.string.callEnded));
                activity.finish();
            }

            callRoom = null;
        }
    }

    /**
     * Makes room for a panel: the floating hearts stop, the small preview is hidden, and the chat
     * list is pinned to the bottom with a 100 pixel bottom margin, since setMargins takes pixels.
     * restoreControls reverses each step, using a 150 pixel margin.
     */
    public final void prepareOverlay() {
        floatLayout.setEnableFloat(false);
        smallRendererLayout.setVisibility(View.GONE);
        RelativeLayout.LayoutParams recyclerViewLayoutParams = (RelativeLayout.LayoutParams) chatController.recyclerView.getLayoutParams();
        recyclerViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        recyclerViewLayoutParams.setMargins(0, 0, 0, 100);
        chatController.recyclerView.setLayoutParams(recyclerViewLayoutParams);
        smallRenderer.setVisibility(View.INVISIBLE);
        bottomLayout.startAnimation(hideControlsAnim);
    }

    public final void restoreControls() {
        floatLayout.setEnableFloat(true);
        smallRendererLayout.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams recyclerViewLayoutParams = (RelativeLayout.LayoutParams) chatController.recyclerView.getLayoutParams();
        recyclerViewLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        recyclerViewLayoutParams.setMargins(0, 0, 0, 150);
        chatController.recyclerView.setLayoutParams(recyclerViewLayoutParams);
        smallRenderer.setVisibility(View.VISIBLE);
        bottomLayout.startAnimation(showControlsAnim);
    }

    /**
     * Appends the gift message locally first, then sends its list index as "position".
     * applyGiftResult reads that index back to flag the message when the gift is refused.
     */
    public void sendGift(GiftItem gift) {
        newsView.show(String.format(context.getString(R.string.sent_gift_to), callRoom.fullname), gift.image);
        ChatMessageHandler controller = chatController;
        ChatPartner room = callRoom;
        try {
            MeetChatItem message = new MeetChatItem();
            message.type = 1;
            message.sender = SplashActivity.currentUser.fullname;
            message.isMyMessage = true;
            message.giftName = gift.name;
            message.giftUrl = gift.image;
            controller.messages.add(message);
            // position is the index the item just got: with 5 messages already in the list it is
            // 5. The same number goes to the server as position, and applyGiftResult marks item 5
            // if the gift is refused.
            int position = controller.messages.size() - 1;
            controller.adapter.notifyItemInserted(position);
            controller.recyclerView.scrollToPosition(position);
            JSONObject object = new JSONObject();
            object.put("type", 1);
            object.put("giftName", gift.name);
            object.put("giftPrice", gift.price);
            object.put("roomid", room.roomId);
            object.put("peerId", room.userId);
            object.put("position", position);
            controller.socket.emit("chatMeet", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the not-enough-coins dialog for the given price.
     */
    public void updateBalance(int price) {
        showCoinsDialog(price);
    }

    /**
     * Handles the server's refusal of a sent gift. Missing fields default to 0, so a reply without
     * "position" flags message 0. The recharge dialog is then
     * shown.
     */
    public void applyGiftResult(JSONObject response) {
        // Example: a reply with balance 20, position 5 and giftPrice 50 sets the user's charge to
        // 20, marks message 5 as failed and shows the dialog asking for 50 coins. The animation
        // for the refused gift is dropped first: the last queued gift if any are waiting,
        // otherwise the one now playing.
        int balance = response.optInt("balance", 0);

        int position = response.optInt("position", 0);
        int giftPrice = response.optInt("giftPrice", 0);

        if (giftViewer.pendingGifts.size() > 0) {
            giftViewer.pendingGifts.remove(giftViewer.pendingGifts.size() - 1);
        } else {
            if (giftViewer.currentAnimation != null && giftViewer.currentAnimation.isRunning()) {
                giftViewer.currentAnimation.stop();
            }
        }

        SplashActivity.currentUser.charge = balance;
        ChatMessageHandler controller = chatController;
        // A position past the end of the list, as after endCall empties it, marks nothing.
        if (controller.messages.size() > position) {
            controller.messages.get(position).isError = true;
            controller.adapter.notifyItemChanged(position);
        }
        showCoinsDialog(giftPrice);
    }

    /**
     * The dialog is built once, and both of its buttons only dismiss it. The title fills the price
     * into a string resource, so giftPrice 50 is passed as 50 to String.format. The dialog is
     * shown only while activity is set.
     */
    public final void showCoinsDialog(int giftPrice) {
        if (coinsDialog == null) {
            RechargeDialog.RechargeDialogListener listener = new RechargeDialog.RechargeDialogListener() {
                @Override
                public void onCloseClick() {
                    if (activity != null && coinsDialog.isShowing()) {
                        coinsDialog.dismiss();
                    }
                }

                @Override
                public void onRechargeClick() {
                    if (activity != null && coinsDialog.isShowing()) {
                        coinsDialog.dismiss();
                    }
                }
            };
            coinsDialog = new RechargeDialog(context, listener);
        }
        String title = String.format(getString(R.string.coinsForGift), giftPrice);
        String message = getString(R.string.noCoinsEnoughToGift);


        coinsDialog.setCoinsInfo(title, message, true);
        if (activity != null) {
            coinsDialog.show();
        }
    }

    /**
     * The button stays disabled until endCall enables it again, so one report runs per call.
     * rootView.draw copies the view tree into overlayBitmap; SurfaceView content is not part of
     * such a drawing. The dialog's mainFrameListener is added to the large renderer at scale 1.0.
     * Both renderers are stored so endCall can remove both frame listeners.
     */
    public final void reportScreenshot(View view) {
        reportButton.setEnabled(false);
        ReportDialog dialog = blurDialog;
        dialog.overlayBitmap = Bitmap.createBitmap(rootView.getWidth(), rootView.getHeight(), Bitmap.Config.ARGB_8888);
        rootView.draw(new Canvas(dialog.overlayBitmap));
        dialog.mainRenderer = largeRenderer;
        dialog.pipRenderer = smallRenderer;
        dialog.listener = new CaptureCallback(this);
        largeRenderer.addFrameListener(dialog.mainFrameListener, 1.0F);
    }

    /**
     * Same steps as openRecharge; the gift panel's recharge button calls it with a null view.
     */
    public void showRecharge(View view) {
        if (!overlayOpen) {
            if (rechargeLayout.getVisibility() == View.GONE) {
                prepareOverlay();
                RechargeLayout layout = rechargeLayout;
                if (layout.callback == null) {
                    throw new NullPointerException("must call setCallback method before show !");
                }
                if (layout.contentView == null) {
                    layout.contentView = FrameLayout.inflate(layout.getContext(), R.layout.recharge_fragment_layout, null);
                    layout.emptyView = layout.contentView.findViewById(R.id.RechargeFrag_emptyView);
                    layout.emptyView.setOnClickListener(v -> layout.onEmptyViewClick(v));
                    layout.recyclerView = layout.contentView.findViewById(R.id.RechargeFrag_recyclerView);
                    GridLayoutManager manager = new GridLayoutManager(layout.context, 3);
                    layout.recyclerView.setLayoutManager(manager);
                    layout.adapter = new ProductAdapter(layout.context);
                    layout.recyclerView.setAdapter(layout.adapter);
                    layout.addView(layout.contentView);
                }
                Animation animation = AnimationUtils.loadAnimation(layout.context, R.anim.show_nav_anim);
                animation.setAnimationListener(new RechargeShowListener(layout));
                layout.startAnimation(animation);
                overlayOpen = true;
            }
        }
    }

    /**
     * The view is looked up once and kept. It is filled and animated in only while it has no child
     * views, so a second call while it shows does nothing. Its coin count comes from callRoom,
     * which must be set.
     */
    public final void showRechargeCall() {
        if (rechargeCallView == null) {
            rechargeCallView = rootView.findViewById(R.id.CallFrag_RechargeCallLayout);
        }

        int coins = callRoom.coins;
        RechargeCallListener listener = new RechargeCallListener(this);
        if (rechargeCallView.getChildCount() <= 0) {
            rechargeCallView.coins = coins;
            rechargeCallView.listener = listener;
            Animation animation = AnimationUtils.loadAnimation(rechargeCallView.getContext(), R.anim.show_recharge_call_anim);
            animation.setAnimationListener(new RechargeShowAnimationListener(rechargeCallView));
            rechargeCallView.startAnimation(animation);
        }
    }

    public void showGiftView(boolean show) {
        giftButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Agents and other users get different texts, and in both cases the call is ended.
     */
    public void showNoCoinsToast() {
        if (SplashActivity.currentUser.isAgent) {
            Toast.makeText(activity, activity.getResources().getString(R.string.agentNoCoinsEnoughToComplete), Toast.LENGTH_SHORT).show();

        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.noCoinsEnoughToCompleteTheCall), Toast.LENGTH_SHORT).show();
        }
        endCall();
    }

    /**
     * Calls shorter than 2000 ms leave no record. Each kept call gets one HISTORY row: type 0, or
     * type 1 for an online call, with start_time from the timer and end_time as now. An online
     * call also writes a call log message, marked read, to the chat database, and adds it to
     * ChatActivity when that screen shows the same user. Example: a timer started at t and saved
     * at t plus 90000 gives start_time t and end_time t plus 90000.
     */
    public final void saveCallHistory() {
        if (callTimer.elapsedMillis() < 2000) return;

        long date = System.currentTimeMillis();
        int type = 0;
        int userId = callRoom.userId;
        String name = callRoom.fullname;
        String profile = callRoom.profileImage;
        long startTime = callTimer.startTime;

        if (callRoom.online) {
            ChatItem item = new ChatItem(userId, name, profile, callRoom.country);
            ChatMessage callMessage = ChatMessage.createCallLog(callRoom.userId, UUID.randomUUID().toString(), date, 0, callTimer.startTime, date);
            callMessage.read = true;
            ChatDatabase.getInstance(context).saveMessage(callMessage, item);
            type = 1;

            if (ChatActivity.instance != null && ChatActivity.currentChatUserId == callRoom.userId) {
                ChatActivity.instance.addMessage(callMessage);
            }

        }

        SQLiteDatabase db = ChatDatabase.getInstance(context).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("userId", userId);
        values.put("type", type);
        values.put("name", name);
        values.put("profile", profile);
        values.put("date", date);
        values.put("start_time", startTime);
        values.put("end_time", date);
        db.insert("HISTORY", null, values);
    }

    /**
     * Called by MeetActivity when the partner's stream arrives. A view made earlier starts the call
     * at once; otherwise onCreateView starts it.
     */
    public void startCall(MediaStream stream, ChatPartner partner) {
        remoteStream = stream;
        callRoom = partner;
        if (rootView != null) startCall();
    }

    /**
     * If the call already started or there is no partner, this ends the call instead of starting
     * it. Capture starts here only when the fragment is resumed; otherwise onResume starts it. The
     * socket handlers and the chat's callInfo are set before callStarted. The rest shows the
     * partner, starts the timers and sets up the features that depend on which users are in the
     * call.
     */
    public final void startCall() {
        if (callStarted || callRoom == null) {
            endCall();
            return;
        }

        boolean isResumed = getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
        if (isResumed) {
            rtcSession.videoCapturer.startCapture(640, 480, 15);
        }

        Glide.with(this).load(callRoom.profileImage).placeholder(R.drawable.user_placeholder).into(profileImage);

        SocketManager instance = SocketManager.getInstance();

        // socket is used here without a null check, so the socket manager must already hold a
        // socket when a call starts.
        instance.socket.on("leave", t -> SocketManager.handleLeave(CallFragment.this,t));
        instance.socket.on("call_errors", t -> SocketManager.handleStatusUpdate(CallFragment.this,t));
        instance.socket.on("chatMeet", t -> SocketManager.handleChatMessage(CallFragment.this,t));
        if (SplashActivity.currentUser.isAgent) {
            instance.socket.on("coinsWin", t -> SocketManager.handleAmountEvent(CallFragment.this,t));
        }
        instance.socket.on("friendship", t -> SocketManager.handleUserEvent(CallFragment.this,t));

        instance.listener = this;

        // SAVE CHAT ROOM INFO
        chatController.callInfo = callRoom;
        callStarted = true;

        genderAgeView.setGenderAge(callRoom.gender, callRoom.age);
        countryFlagView.setCountry(callRoom.country, callRoom.flagUri);
        likeCountText.setText(String.valueOf(callRoom.callPrice));

        nameText.setText(callRoom.fullname);

        // Starts the timer only once; tickTask is posted with no delay, so the text updates right
        // away.
        if (!callTimer.running) {
            callTimer.running = true;
            callTimer.startTime = System.currentTimeMillis();
            callTimer.handler.postDelayed(callTimer.tickTask, 0L);
        }
        // Only the first remote video track is shown; a stream without video leaves the large view
        // empty.
        if (remoteStream.videoTracks.size() > 0) {
            remoteStream.videoTracks.get(0).addSink(largeRenderer);
        }

        rtcSession.localVideoTrack.addSink(smallRenderer);

        // Switches the exit button to its countdown view and starts its tick from now.
        exitButton.progressLayout.setVisibility(View.VISIBLE);
        exitButton.exitImage.setVisibility(View.GONE);
        exitButton.startTimeMillis = System.currentTimeMillis();
        exitButton.handler.postDelayed(exitButton.tickRunnable, 0L);

        if (!SplashActivity.currentUser.isAgent && !callRoom.isAgent) {
            reportButton.setVisibility(View.VISIBLE);
        } else {
            reportButton.setVisibility(View.VISIBLE);
        }

        if (SplashActivity.currentUser.isAgent) {
            agentCoins = 0;
            if (!callRoom.online) agentWinLayout.setVisibility(View.GONE);
        }

        // The face check is attached 1000 ms after start, at full scale, and only when blur is
        // enabled.
        if (AppUtils.isBlurEnabled(context)) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    largeRenderer.addFrameListener(frameListener, 1);
                }
            }, 1000);
        }

        // Agents get a CallStateBinder for online calls and a CallFrameMonitor for calls that are
        // neither online nor test meets. A test meet with an agent gets neither, and it ends
        // itself after 10000 ms through timeoutTask.
        if (SplashActivity.currentUser.isAgent && callRoom.online) {
            callStateBinder = new CallStateBinder(this, callTimer);
        } else if (SplashActivity.currentUser.isAgent && !callRoom.isTestMeet) {
            frameMonitor = new CallFrameMonitor(this);
        }

        if (SplashActivity.currentUser.isAgent && callRoom.isTestMeet)
            handler.postDelayed(timeoutTask, 10000);

        if (!callRoom.online) {
            // Swiping to leave exists only for calls that are not online. The touch listener
            // returns false, so the renderer still gets every event.
            gestureDetector = new GestureDetector(context, new SwipeListener());

            largeRenderer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Log.e("onTouchFull", "ooooooooo");
                    gestureDetector.onTouchEvent(event);
                    return false;
                }
            });
        }

        // The friend button appears 5000 ms into the call, unless the partner is already a friend
        // in the local database.
        FriendRequestPanel panel = friendshipController;
        Log.e("onCallStart", "friendship controller");
        panel.callInfo = callRoom;
        if (!ChatDatabase.getInstance(panel.context).isFriend(callRoom.userId)) {
            panel.handler.postDelayed(panel.showButtonTask, 5000L);
        }

        // Counts each started call in preferences as matchingCount, one more than the stored
        // value.
        AppUtils.savePreference(context, "matchingCount", String.valueOf(AppUtils.getMatchingCount(context) + 1));
    }

    /**
     * A fling ends the call only in the layout's forward direction and only after 5000 ms: right
     * to left when layoutDirection is 1 (right-to-left layout), left to right when it is 0. It
     * must move more than 250 pixels horizontally at more than 200 pixels per second. Example in a
     * left-to-right layout: x moves from 100 to 400 with a y change of 50 and vx of 900, 6 seconds
     * into the call, which gives endCall.
     */
    public class SwipeListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent startEvent, MotionEvent endEvent, float vx, float vy) {
            try {
                int layoutDirection = getResources().getConfiguration().getLayoutDirection();
                // Ignore swipes that drift too far vertically
                if (Math.abs(startEvent.getY() - endEvent.getY()) > 250) {
                    return false;
                }

                // If swipe is from right to left
                if (startEvent.getX() - endEvent.getX() > 250
                        && Math.abs(vx) > 200) {
                    if (layoutDirection == 1) {
                        if (callTimer != null) {
                            long elapsedMillis = callTimer.elapsedMillis();
                            if (elapsedMillis>5000) {
                                endCall();
                            }
                        }
                    }
                }

                // If swipe is from left to right
                if (endEvent.getX() - startEvent.getX() > 250
                        && Math.abs(vx) > 200) {
                    if (layoutDirection == 0) {
                        if (callTimer != null) {
                            long elapsedMillis = callTimer.elapsedMillis();
                            if (elapsedMillis>5000) {
                                endCall();
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }


            // Always false, and any exception above is swallowed, so the fling never consumes the
            // event.
            return false;
        }

    }
}
