package org.webrtc;

/**
 * Stand-in for org.webrtc.RendererCommon: only the events type SurfaceViewRenderer.init takes.
 */
public class RendererCommon {

    public interface RendererEvents {
    }
}
