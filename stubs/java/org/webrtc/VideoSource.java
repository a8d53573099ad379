package org.webrtc;

import java.util.ArrayList;

/**
 * Stand-in for org.webrtc.VideoSource: passes captured frames on to the tracks made from it; a track
 * made after capture started gets the last frame (a real camera keeps sending them).
 */
public class VideoSource {
    final ArrayList<VideoTrack> tracks = new ArrayList<>();
    VideoFrame lastFrame;
    private final CapturerObserver capturerObserver = new CapturerObserver() {
        @Override
        public void onFrameCaptured(VideoFrame frame) {
            lastFrame = frame;
            for (VideoTrack track : new ArrayList<>(tracks)) {
                track.onFrame(frame);
            }
        }
    };

    public CapturerObserver getCapturerObserver() {
        return capturerObserver;
    }
}
