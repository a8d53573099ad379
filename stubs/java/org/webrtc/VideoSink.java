package org.webrtc;

/**
 * Stand-in for org.webrtc.VideoSink.
 */
public interface VideoSink {
    void onFrame(VideoFrame frame);
}
