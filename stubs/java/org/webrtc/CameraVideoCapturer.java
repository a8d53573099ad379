package org.webrtc;

/**
 * Stand-in for org.webrtc.CameraVideoCapturer: only the members the app calls or implements.
 */
public interface CameraVideoCapturer extends VideoCapturer {

    interface CameraEventsHandler {
        void onCameraError(String errorDescription);

        void onCameraDisconnected();
    }

    interface CameraSwitchHandler {
    }

    void switchCamera(CameraSwitchHandler switchEventsHandler);
}
