package org.webrtc;

/**
 * Stand-in for org.webrtc.EglBase (no WebRTC build is served by the registry): only the members the
 * app calls. There is no EGL here; the context is a plain token shared by the renderers.
 */
public class EglBase {

    public interface Context {
    }

    public final Context context = new Context() {
    };

    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return context;
    }

    public void release() {
    }
}
