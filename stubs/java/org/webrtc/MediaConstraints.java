package org.webrtc;

/**
 * Stand-in for org.webrtc.MediaConstraints: no constraints are read.
 */
public class MediaConstraints {
}
