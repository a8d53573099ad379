package org.webrtc;

import android.graphics.Bitmap;

/**
 * Stand-in for org.webrtc.EglRenderer: only the frame listener type the app uses.
 */
public class EglRenderer {

    public interface FrameListener {
        void onFrame(Bitmap frame);
    }
}
