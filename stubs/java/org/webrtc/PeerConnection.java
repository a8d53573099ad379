package org.webrtc;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Stand-in for org.webrtc.PeerConnection: no media flows. Offers and answers are plain text, and once
 * the peer's description is set the peer's stream "arrives": onAddStream gets a remote stream with one
 * video track that holds one frame. Setting the local description yields one ICE candidate. Callbacks
 * run on the calling thread; none after close().
 */
public class PeerConnection {

    public static class IceServer {
    }

    public enum IceConnectionState {
        CONNECTED, DISCONNECTED, FAILED
    }

    public interface Observer {
        void onIceCandidate(IceCandidate candidate);

        void onIceConnectionChange(IceConnectionState newState);

        void onAddStream(MediaStream stream);
    }

    private final Observer observer;
    private boolean closed = false;
    private boolean candidateSent = false;
    private MediaStream remoteStream;

    PeerConnection(Observer observer) {
        this.observer = observer;
    }

    /**
     * Ignores the stream and gives true; the real connection adds it to be sent.
     */
    public boolean addStream(MediaStream stream) {
        return true;
    }

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        if (!closed) sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, "v=0 stand-in offer"));
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        if (!closed) sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, "v=0 stand-in answer"));
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        if (closed) return;
        sdpObserver.onSetSuccess();
        if (!candidateSent) {
            candidateSent = true;
            observer.onIceCandidate(new IceCandidate("0", 0, "candidate:stand-in"));
        }
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        if (closed) return;
        sdpObserver.onSetSuccess();
        if (remoteStream == null) {
            remoteStream = new MediaStream("remote");
            VideoTrack track = new VideoTrack("remote-video");
            Bitmap frame = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.GRAY);
            track.onFrame(new VideoFrame(frame));
            remoteStream.addTrack(track);
            remoteStream.addTrack(new AudioTrack("remote-audio"));
            observer.onIceConnectionChange(IceConnectionState.CONNECTED);
            observer.onAddStream(remoteStream);
        }
    }

    /**
     * The candidate is dropped; only a closed connection gives false.
     */
    public boolean addIceCandidate(IceCandidate candidate) {
        return !closed;
    }

    public void close() {
        closed = true;
    }
}
