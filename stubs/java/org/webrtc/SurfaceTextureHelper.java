package org.webrtc;

import android.os.HandlerThread;

/**
 * Stand-in for org.webrtc.SurfaceTextureHelper: no texture; like the real one it runs a thread of
 * the given name until dispose. Only the members the app calls.
 */
public class SurfaceTextureHelper {
    private final HandlerThread thread;

    private SurfaceTextureHelper(String threadName) {
        thread = new HandlerThread(threadName);
        thread.start();
    }

    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        return new SurfaceTextureHelper(threadName);
    }

    public void stopListening() {
    }

    public void dispose() {
        thread.quit();
    }
}
