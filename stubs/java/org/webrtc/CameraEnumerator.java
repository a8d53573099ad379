package org.webrtc;

/**
 * Stand-in for org.webrtc.CameraEnumerator: only the members the app calls.
 */
public interface CameraEnumerator {
    String[] getDeviceNames();

    boolean isBackFacing(String deviceName);

    CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler);
}
