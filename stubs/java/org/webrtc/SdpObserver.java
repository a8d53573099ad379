package org.webrtc;

/**
 * Stand-in for org.webrtc.SdpObserver.
 */
public interface SdpObserver {
    void onCreateSuccess(SessionDescription sdp);

    void onSetSuccess();

    void onCreateFailure(String error);

    void onSetFailure(String error);
}
