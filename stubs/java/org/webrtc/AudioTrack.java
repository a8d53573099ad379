package org.webrtc;

/**
 * Stand-in for org.webrtc.AudioTrack (no sound is captured or played).
 */
public class AudioTrack extends MediaStreamTrack {
    AudioTrack(String id) {
        super(id);
    }
}
