/*
 * Runs one video-call screen in two flows, chosen by the "isPrivateCall" extra: random matching,
 * which starts at MatchingFragment, or a private call, which starts at PrivateCallFragment.
 * onCreate reuses the SocketManager socket or opens one itself, creates a MeetSession and attaches
 * the listener for the chosen flow. When the session reports a remote stream with video, that
 * listener picks the audio route, hands the stream to CallFragment and shows it through
 * switchFragment. switchFragment swaps fragments by tag and keeps the visible one in
 * currentFragment. HeadsetReceiver keeps useSpeaker in step with the headset, and onDestroy
 * releases the media objects and also the socket, but only if this screen opened it.
 */
package live.vego.me.Activites;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.listener.BaseLocalizedActivity;
import app.dialog.DidMeetFemaleDialog;
import app.fragment.BaseFragment;
import app.call.ui.CallFragment;
import app.call.ui.ConnectingFragment;
import app.call.ui.MatchingFragment;
import app.call.ui.PrivateCallFragment;
import app.discover.ChatListFragment;
import listeners.RoomMarker;
import app.net.SocketManager;
import app.meet.core.session.MeetSession;

import io.socket.client.Socket;

import java.util.UUID;

import live.vego.me.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.MediaStream;

/**
 * Hosts the random-match and private call flows in one container. Static fields are shared with
 * other screens: instance and isRunning are set in onCreate and cleared in the onDestroy of the screen
 * that set them.
 */
public class MeetActivity extends BaseLocalizedActivity {
    public static MeetActivity instance;
    /**
     * Static, so it outlives the screen: onCreate sets it only when it had to connect the socket
     * itself, and onDestroy reads it, disconnects and resets it.
     */
    public static boolean ownsSingleton = false;
    public static boolean isRunning = false;
    /**
     * Created in onCreate once the socket is settled; its callListener is either
     * privateCallListener or meetListener, never both.
     */
    public MeetSession rtcClient;
    public HeadsetReceiver headsetReceiver;
    /**
     * meetFragment and queueFragment are created only in the matching flow, and privateFragment
     * only in the private flow; the other flow's fields stay null, so each listener touches only
     * its own flow's fragments.
     */
    public MatchingFragment meetFragment;
    public ConnectingFragment queueFragment;
    public CallFragment callFragment;
    public BaseFragment currentFragment;
    public boolean isPrivateCall;
    public PrivateCallFragment privateFragment;
    /**
     * Starts true and is set to false by HeadsetReceiver while a headset is plugged; read when a
     * stream arrives to choose speaker or earpiece.
     */
    public boolean useSpeaker = true;
    public RoomMarker matchHandler = new MeetActivityHandler(this);
    public DidMeetFemaleDialog didMeetDialog;
    /**
     * Attached only in the private flow; once the stream is shown it also removes the private
     * connecting page.
     */
    public MeetSession.Listener privateCallListener = new MeetSession.Listener() {

        @Override
        public void onHangup() {
            // checkEndCall is posted to the UI thread, so the fragment is touched on the main
            // thread whatever thread the session calls from.
            MeetActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callFragment.checkEndCall();
                }
            });
        }

        @Override
        public void onSkip() {
            // Tells the server to leave the meet when a socket exists, then ends the call screen
            // directly on the calling thread.
            if (signaling != null) {
                Log.e("onCallSkipped", signaling.connected() + "  call skipped");
                signaling.emit("leaveMeet");
            }
            callFragment.checkEndCall();
        }

        @Override
        public void onAddStream(final MediaStream stream) {

            MeetActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only a stream with at least one video track starts the call; with zero video
                    // tracks nothing changes and the connecting page stays up.
                    if (stream.videoTracks.size() > 0) {

                        if (useSpeaker) {
                            rtcClient.setSpeaker();
                        } else {
                            rtcClient.setEarpiece();
                        }

                        // privateFragment.incomingCall is read here, so privateFragment must still
                        // be attached; it is removed only after the switch.
                        callFragment.startCall(stream, privateFragment.incomingCall);

                        switchFragment(callFragment, "callFrag");

                        // Drop the private connecting page once the call is shown
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        // switchFragment has just hidden privateFragment; removing it as well
                        // means the "connPrivate" tag no longer finds it, so it cannot be shown
                        // again.
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.remove(privateFragment);
                        fragmentTransaction.commit();
                    }
                }
            });
        }
    };
    /**
     * Attached only in the matching flow, where a skip returns to matching instead of ending the
     * call.
     */
    public MeetSession.Listener meetListener = new MeetSession.Listener() {

        @Override
        public void onHangup() {
            MeetActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callFragment.checkEndCall();
                }
            });
        }

        @Override
        public void onSkip() {
            if (signaling != null) {
                signaling.emit("leaveMeet");
            }
            // meetFragment was added under "meetFrag" at start, so this shows that existing
            // instance again rather than adding a new one.
            switchFragment(meetFragment, "meetFrag");
        }

        @Override
        public void onAddStream(final MediaStream stream) {

            MeetActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (stream.videoTracks.size() > 0) {


                        if (useSpeaker) {
                            rtcClient.setSpeaker();
                        } else {
                            rtcClient.setEarpiece();
                        }

                        // The caller profile is read from queueFragment at the moment the stream
                        // arrives.
                        callFragment.startCall(stream, queueFragment.callerProfile);

                        switchFragment(callFragment, "callFrag");
                    }
                }
            });
        }
    };
    /**
     * Shared socket from SocketManager; it can be null, which both onSkip handlers check before
     * emitting.
     */
    public Socket signaling;

    /**
     * Hides the visible fragment after calling its onPageHidden. It then shows the fragment
     * already registered under tag and calls its onPageShown, or adds switchTo under that tag if
     * none exists. Example: starting with meetFragment/"meetFrag" adds it; switching to
     * callFragment/"callFrag" hides it and adds the call page; a skip back to "meetFrag" hides the
     * call page and reshows the same matching page. currentFragment becomes switchTo either way,
     * so callers must pass the instance first added under that tag.
     */
    public final void switchFragment(BaseFragment switchTo, String tag) {

        // Switching to the fragment already visible does nothing, so it is not hidden and shown
        // again.
        if (currentFragment == switchTo) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        Fragment oldFragment = fragmentManager.findFragmentByTag(String.valueOf(tag));
        if (currentFragment != null) {

            currentFragment.onPageHidden();

            fragmentTransaction.hide(currentFragment);
        }

        if (oldFragment != null) {

            if (oldFragment instanceof BaseFragment)
                ((BaseFragment) oldFragment).onPageShown();
            fragmentTransaction.show(oldFragment);

        } else {
            fragmentTransaction.add(R.id.MeetActivity_container, switchTo, String.valueOf(tag));
        }

        // commitAllowingStateLoss lets switches fired from session callbacks run even after the
        // activity state is saved, instead of throwing IllegalStateException.
        fragmentTransaction.commitAllowingStateLoss();
        currentFragment = switchTo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meet);

        headsetReceiver = new HeadsetReceiver();
        // Set before the possible early finish below; onDestroy clears it only while it still
        // points at this screen.
        instance = this;

        // Lets the call screen appear over the lock screen, wake the display and keep it on for
        // the whole call.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        // FLAG_SECURE blocks screenshots and screen recording of the call and blanks its recents
        // thumbnail.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        isRunning = true;

        Intent intent = getIntent();

        isPrivateCall = intent.getBooleanExtra("isPrivateCall", false);
        // The matching flow needs a loaded user, so without one the screen restarts at
        // SplashActivity; a private call goes on without it.
        if (SplashActivity.currentUser == null && !isPrivateCall) {

            Intent ii = new Intent(getApplicationContext(), SplashActivity.class);
            ii.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // finish goes through the override below, which also removes the task.
            finish();
            startActivity(ii);
            return;
        }

        signaling = SocketManager.getInstance().socket;
        didMeetDialog = new DidMeetFemaleDialog(this);
        // Starting socket as alone activity
        if (signaling == null) {
            SocketManager.getInstance().connect(getApplicationContext(), null);
            signaling = SocketManager.getInstance().socket;
            ChatListFragment.subscribeToChatEvents(getApplicationContext(), new Handler());
            // Marks the connection as owned here, so onDestroy disconnects it; a socket reused
            // from elsewhere is left connected.
            ownsSingleton = true;
        }

        rtcClient = new MeetSession(this);

        // Created in both flows but added to the container only when switchFragment shows it for a
        // video stream.
        callFragment = CallFragment.newInstance("0");


        if (isPrivateCall) {
            rtcClient.callListener = privateCallListener;
            privateFragment = PrivateCallFragment.newInstance("1");

            switchFragment(privateFragment, "connPrivate");
        } else {

            meetFragment = MatchingFragment.newInstance("2");
            rtcClient.callListener = meetListener;

            queueFragment = ConnectingFragment.newInstance("3");
            switchFragment(meetFragment, "meetFrag");
        }

    }

    /**
     * Runs after super.onDestroy. It first disconnects the socket if this screen owns it, then
     * releases the session's media objects, closing the peer connection and capturer before
     * disposing the factory that created them.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.e("onDestroy", "main destroy");
        Log.e("destroySingleton", ownsSingleton + "");
        if (ownsSingleton) {
            SocketManager.getInstance().disconnect();
            ownsSingleton = false;
        }


        // Clean up video session
        if (rtcClient != null) {

            rtcClient.setEarpiece();
            if (rtcClient.peerConnection != null) {
                rtcClient.peerConnection.close();
            }

            if (rtcClient.videoCapturer != null) {
                // stopCapture can throw InterruptedException; it is only logged, so dispose and
                // the rest of the cleanup still run.
                try {
                    rtcClient.videoCapturer.stopCapture();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                rtcClient.videoCapturer.dispose();
            }

            if (rtcClient.peerConnectionFactory != null) {
                rtcClient.peerConnectionFactory.dispose();
            }

            if (rtcClient.socketHub != null) {
                // Drops the session's "webrtc" listeners from socketHub during teardown.
                rtcClient.socketHub.off("webrtc");
            }
        }
        // A newer screen may already have replaced this one as the instance and the running screen.
        if (instance == this) {
            instance = null;
            isRunning = false;
        }
    }

    /**
     * A new intent does not change flow or fragment. When it carries a non-empty "user" JSON
     * string, that user's fullname, profileImg and userId, plus a random uuid and the current
     * time, become a chat entry posted through ChatListFragment. A missing key or bad JSON throws
     * JSONException, which is logged, and the entry is dropped.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);


        Log.e("callFrag", "on new intent");

        boolean isPrivateCall = intent.getBooleanExtra("isPrivateCall", false);
        String userJson = intent.getStringExtra("user");
        if (userJson != null && !userJson.isEmpty()) {
            try {

                JSONObject userObj = new JSONObject(userJson);
                JSONObject chatObj = new JSONObject();

                chatObj.put("msgType", 7);
                chatObj.put("uuid", UUID.randomUUID());
                chatObj.put("date", System.currentTimeMillis());
                chatObj.put("name", userObj.getString("fullname"));
                chatObj.put("profileImg", userObj.getString("profileImg"));
                chatObj.put("from", userObj.getInt("userId"));
                ChatListFragment.postToHandler(new Handler(), this, chatObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Every finish on this screen, including the redirect in onCreate, removes the whole task so
     * it does not stay in recents.
     */
    @Override
    public void finish() {
        super.finishAndRemoveTask();
    }

    @Override
    public void onBackPressed() {
        // Back does nothing while the current fragment reports it is loaded; otherwise
        // the default back handling runs.
        if (!currentFragment.isLoaded()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Touches reaching the activity go to the call page's gesture detector once it exists, and
        // still get the default handling.
        if (callFragment.gestureDetector != null) {
            callFragment.gestureDetector.onTouchEvent(motionEvent);
        }
        return super.onTouchEvent(motionEvent);
    }

    @Override
    public void onPause() {
        // Pairs with the registration in onResume, so the receiver is active only while the screen
        // is in front.
        unregisterReceiver(headsetReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        // ACTION_HEADSET_PLUG is a sticky broadcast, so registering delivers the current headset
        // state at once and the audio route is re-applied on every resume.
        registerReceiver(headsetReceiver, filter);
        super.onResume();
        Log.e("meetActivity", "on resum called");
    }

    public class HeadsetReceiver extends BroadcastReceiver {
        // Switches the audio route when a headset is plugged or unplugged.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (rtcClient == null) {
                return;
            }
            if (intent.getAction() == null) {
                rtcClient.setSpeaker();
                return;
            }
            if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                int state = intent.getIntExtra("state", -1);
                // State 1 means plugged and routes audio to the earpiece. Any other value, such as
                // 0 for unplugged or -1 when the extra is missing, selects the speaker. useSpeaker
                // is updated as well, so a stream arriving later uses the same route.
                switch (state) {
                    case 1:
                        useSpeaker = false;
                        rtcClient.setEarpiece();
                        Log.d("AudiM", "Headset is plugged");
                        break;
                    default:
                        useSpeaker = true;
                        rtcClient.setSpeaker();
                        Log.d("AudiM", "I have no idea what the headset state is");
                }
            }
        }
    }
}
