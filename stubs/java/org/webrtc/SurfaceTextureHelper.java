package org.webrtc;

/**
 * Stand-in for org.webrtc.SurfaceTextureHelper: no texture; only the members the app calls.
 */
public class SurfaceTextureHelper {

    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        return new SurfaceTextureHelper();
    }

    public void stopListening() {
    }

    public void dispose() {
    }
}
