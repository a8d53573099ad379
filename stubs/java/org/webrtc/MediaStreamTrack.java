package org.webrtc;

/**
 * Stand-in for org.webrtc.MediaStreamTrack: only the members the app calls.
 */
public class MediaStreamTrack {
    private final String id;
    private boolean enabled = true;

    MediaStreamTrack(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    /**
     * Always true here; the real track returns the native call's result.
     */
    public boolean setEnabled(boolean enable) {
        enabled = enable;
        return true;
    }

    public boolean enabled() {
        return enabled;
    }
}
