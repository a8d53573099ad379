package org.webrtc;

/**
 * Stand-in for org.webrtc.AudioSource (no microphone).
 */
public class AudioSource {
}
