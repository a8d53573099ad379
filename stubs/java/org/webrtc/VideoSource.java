package org.webrtc;

import java.util.ArrayList;

/**
 * Stand-in for org.webrtc.VideoSource: passes captured frames on to the tracks made from it.
 */
public class VideoSource {
    final ArrayList<VideoTrack> tracks = new ArrayList<>();
    private final CapturerObserver capturerObserver = new CapturerObserver() {
        @Override
        public void onFrameCaptured(VideoFrame frame) {
            for (VideoTrack track : new ArrayList<>(tracks)) {
                track.onFrame(frame);
            }
        }
    };

    public CapturerObserver getCapturerObserver() {
        return capturerObserver;
    }
}
