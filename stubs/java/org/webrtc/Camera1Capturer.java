package org.webrtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Stand-in for org.webrtc.Camera1Capturer: no camera is opened; each startCapture hands one plain
 * frame of the asked size to the observer.
 */
public class Camera1Capturer implements CameraVideoCapturer {
    private String deviceName;
    private CapturerObserver capturerObserver;

    public Camera1Capturer(String cameraName, CameraEventsHandler eventsHandler) {
        this.deviceName = cameraName;
    }

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext, CapturerObserver capturerObserver) {
        this.capturerObserver = capturerObserver;
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
        if (capturerObserver == null) return;
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.DKGRAY);
        capturerObserver.onFrameCaptured(new VideoFrame(frame));
    }

    @Override
    public void stopCapture() throws InterruptedException {
    }

    @Override
    public void dispose() {
        capturerObserver = null;
    }

    @Override
    public boolean isScreencast() {
        return false;
    }

    /**
     * This only flips the stored name between Camera1Enumerator's two names and never calls the
     * handler, unlike WebRTC, which reports the switch to it.
     */
    @Override
    public void switchCamera(CameraSwitchHandler switchEventsHandler) {
        deviceName = deviceName.contains("back") ? "Camera 1, Facing front" : "Camera 0, Facing back";
    }
}
