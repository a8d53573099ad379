package app.meet.core.session;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import app.net.SocketManager;
import app.util.AppUtils;

import io.socket.client.On;
import io.socket.client.Socket;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioTrack;
import org.webrtc.Camera1Enumerator;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

import java.util.ArrayList;

/**
 * The video engine of MeetActivity: the camera, the local tracks and one peer connection per call.
 * Offers, answers and ICE candidates go as plain data over the app's socket, event "webrtc"
 * {roomid, type: "ready" | "offer" | "answer" | "candidate", sdp | id, label, candidate}; the server
 * passes it on to the other user of the room. Each side says "ready" once it listens, and the side
 * that starts the call sends its offer once the other side is ready.
 * release() ends the call on this side and always tells callListener.onSkip.
 */
public class MeetSession {
    public final Activity activity;
    public Listener callListener;
    public EglBase eglBase;
    public PeerConnectionFactory peerConnectionFactory;
    public VideoCapturer videoCapturer;
    public VideoTrack localVideoTrack;
    public AudioTrack localAudioTrack;
    public boolean frontCamera;
    public Socket socketHub;
    /**
     * The "webrtc" subscription of the current room; null when not connected.
     */
    public On.Handle connection;
    public PeerConnection peerConnection;
    /**
     * The partner's stream while a call is in session.
     */
    public MediaStream remoteStream;
    public String roomId;
    /**
     * Reset by connect for each room; offerSent ensures one offer per connection even if "ready"
     * arrives twice.
     */
    public boolean isOfferer, peerReady, offerSent;

    public SdpObserver sdpObserver = new SdpObserver() {
        @Override
        public void onCreateSuccess(SessionDescription sdp) {
            // Ignores a description that arrives after release has closed the connection.
            if (peerConnection == null) return;
            // Sent before it is set locally, so the peer has it before any candidate.
            sendSignal(sdp.type.canonicalForm(), sdp.description);
            peerConnection.setLocalDescription(this, sdp);
        }

        @Override
        public void onSetSuccess() {
        }

        @Override
        public void onCreateFailure(String error) {
            Log.e("MeetSession", "sdp create failed: " + error);
        }

        @Override
        public void onSetFailure(String error) {
            Log.e("MeetSession", "sdp set failed: " + error);
        }
    };

    public PeerConnection.Observer peerObserver = new PeerConnection.Observer() {
        @Override
        public void onIceCandidate(IceCandidate candidate) {
            JSONObject data = new JSONObject();
            try {
                data.put("roomid", roomId);
                data.put("type", "candidate");
                data.put("id", candidate.sdpMid);
                data.put("label", candidate.sdpMLineIndex);
                data.put("candidate", candidate.sdp);
                socketHub.emit("webrtc", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
            if (newState == PeerConnection.IceConnectionState.DISCONNECTED
                    || newState == PeerConnection.IceConnectionState.FAILED) {
                // Both a lost and a failed ICE connection count as a hang-up.
                if (callListener != null) callListener.onHangup();
            }
        }

        @Override
        public void onAddStream(MediaStream stream) {
            // Kept so the call screen can check for a partner stream; release clears it.
            remoteStream = stream;
            if (callListener != null) callListener.onAddStream(stream);
        }
    };

    /**
     * Opens the camera (front by default) and makes the local tracks; capture itself is started by
     * the call screen.
     */
    public MeetSession(Activity activity) {
        this.activity = activity;
        socketHub = SocketManager.getInstance().socket;
        eglBase = EglBase.create();
        // The factory must be initialized before the builder below can create it.
        PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(activity).createInitializationOptions());
        peerConnectionFactory = PeerConnectionFactory.builder().createPeerConnectionFactory();
        videoCapturer = AppUtils.createCameraCapturer(false, new Camera1Enumerator(true), null);
        SurfaceTextureHelper surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", eglBase.getEglBaseContext());
        VideoSource videoSource = peerConnectionFactory.createVideoSource(videoCapturer.isScreencast());
        videoCapturer.initialize(surfaceTextureHelper, activity, videoSource.getCapturerObserver());
        // The video and audio track ids must differ within the local stream.
        localVideoTrack = peerConnectionFactory.createVideoTrack("ARDAMSv0", videoSource);
        localVideoTrack.setEnabled(true);
        localAudioTrack = peerConnectionFactory.createAudioTrack("ARDAMSa0", peerConnectionFactory.createAudioSource(new MediaConstraints()));
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * Joins the room: a new peer connection with the local tracks, the "webrtc" handler, and "ready".
     */
    public synchronized void connect(String roomId) {
        setRoomId(roomId);
        // Flags start clear for every room, so state from an earlier call cannot trigger an offer.
        isOfferer = false;
        peerReady = false;
        offerSent = false;
        MediaStream localStream = peerConnectionFactory.createLocalMediaStream("ARDAMS");
        localStream.addTrack(localVideoTrack);
        localStream.addTrack(localAudioTrack);
        // With no ICE servers given, only the device's own candidates are gathered.
        peerConnection = peerConnectionFactory.createPeerConnection(new ArrayList<PeerConnection.IceServer>(), peerObserver);
        peerConnection.addStream(localStream);
        // The handler is registered before "ready" is sent, so the other side's reply to it cannot
        // be missed.
        connection = On.on(socketHub, "webrtc", this::onSignal);
        sendSignal("ready", null);
    }

    /**
     * This side sends the offer, as soon as the other side is ready.
     */
    public synchronized void startCall() {
        isOfferer = true;
        // If the other side was already ready, the offer goes now; otherwise the "ready" case in
        // onSignal sends it.
        if (peerReady && !offerSent) sendOffer();
    }

    /**
     * A private call once accepted: joins the room set by setRoomId; the caller offers.
     */
    public void start() {
        connect(roomId);
        // Without the "isCaller" extra this side is taken as the caller and offers.
        if (activity.getIntent().getBooleanExtra("isCaller", true)) startCall();
    }

    public void skip() {
        release();
    }

    /**
     * Closes the peer connection and leaves the room. remoteStream is cleared before the listener is
     * told, since onSkip may come back through checkEndCall.
     */
    public void release() {
        // Cleared first, since onSkip may come back here through checkEndCall.
        remoteStream = null;
        if (connection != null) {
            connection.destroy();
            connection = null;
        }
        if (peerConnection != null) {
            peerConnection.close();
            peerConnection = null;
        }
        // Called on every release, even when no call was connected.
        if (callListener != null) callListener.onSkip();
    }

    public void setSpeaker() {
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Communication mode is set in both speaker and earpiece cases so the route change applies
        // to call audio.
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setSpeakerphoneOn(true);
    }

    public void setEarpiece() {
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setSpeakerphoneOn(false);
    }

    public final void sendOffer() {
        // Marked before the offer is created, so a "ready" arriving meanwhile does not start a
        // second one.
        offerSent = true;
        peerConnection.createOffer(sdpObserver, new MediaConstraints());
    }

    public final void sendSignal(String type, String sdp) {
        JSONObject data = new JSONObject();
        try {
            data.put("roomid", roomId);
            data.put("type", type);
            // Only offers and answers carry sdp; "ready" goes with roomid and type alone.
            if (sdp != null) data.put("sdp", sdp);
            socketHub.emit("webrtc", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * "webrtc" messages of the current room, on the socket's thread.
     */
    public synchronized void onSignal(Object... args) {
        // The first argument is taken to be the JSON payload; any other type throws here.
        JSONObject data = (JSONObject) args[0];
        // Messages for other rooms, or arriving after release, are dropped; a missing roomid reads
        // as an empty string.
        if (peerConnection == null || !data.optString("roomid").equals(roomId)) return;
        switch (data.optString("type")) {
            case "ready":
                // Answered once, so the side that was listening first learns the other is ready too.
                if (!peerReady) {
                    peerReady = true;
                    sendSignal("ready", null);
                }
                // The offering side sends once the peer is ready, whichever side announced first.
                if (isOfferer && !offerSent) sendOffer();
                break;
            case "offer":
                peerConnection.setRemoteDescription(sdpObserver, new SessionDescription(SessionDescription.Type.OFFER, data.optString("sdp")));
                if (peerConnection != null) peerConnection.createAnswer(sdpObserver, new MediaConstraints());
                break;
            case "answer":
                peerConnection.setRemoteDescription(sdpObserver, new SessionDescription(SessionDescription.Type.ANSWER, data.optString("sdp")));
                break;
            case "candidate":
                // A missing label reads as 0 and a missing id or candidate as an empty string.
                peerConnection.addIceCandidate(new IceCandidate(data.optString("id"), data.optInt("label"), data.optString("candidate")));
                break;
        }
    }

    public interface Listener {
        void onHangup();

        void onSkip();

        void onAddStream(MediaStream stream);
    }
}
