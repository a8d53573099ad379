package org.webrtc;

/**
 * Stand-in for org.webrtc.CapturerObserver: a capturer hands its frames to it.
 */
public interface CapturerObserver {
    void onFrameCaptured(VideoFrame frame);
}
