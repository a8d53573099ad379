package org.webrtc;

import android.graphics.Bitmap;

/**
 * Stand-in for org.webrtc.VideoFrame: one picture, held as a Bitmap.
 */
public class VideoFrame {
    public final Bitmap bitmap;

    public VideoFrame(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
