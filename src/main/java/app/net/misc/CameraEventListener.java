package app.net.misc;

import org.webrtc.CameraVideoCapturer;

/**
 * Camera events of the home tab's preview capturer.
 */
public interface CameraEventListener extends CameraVideoCapturer.CameraEventsHandler {
}
