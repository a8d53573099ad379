package org.webrtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.SurfaceView;

import java.util.ArrayList;

/**
 * Stand-in for org.webrtc.SurfaceViewRenderer: only the members the app calls. It draws nothing; it
 * keeps the last frame a track gave it, and hands each frame listener one copy of a frame, once, on a
 * background thread (as the real renderer calls listeners off the UI thread and drops them after one
 * frame).
 */
public class SurfaceViewRenderer extends SurfaceView implements VideoSink {
    private final ArrayList<EglRenderer.FrameListener> frameListeners = new ArrayList<>();
    private Bitmap lastFrame;

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
    }

    public void release() {
        synchronized (frameListeners) {
            frameListeners.clear();
        }
    }

    public void setMirror(boolean mirror) {
    }

    public void clearImage() {
    }

    /**
     * The scale is ignored: listeners get full-size copies, unlike the real renderer.
     */
    public void addFrameListener(EglRenderer.FrameListener listener, float scale) {
        synchronized (frameListeners) {
            frameListeners.add(listener);
        }
        if (lastFrame != null) deliverFrame();
    }

    public void removeFrameListener(EglRenderer.FrameListener listener) {
        synchronized (frameListeners) {
            frameListeners.remove(listener);
        }
    }

    @Override
    public void onFrame(VideoFrame frame) {
        lastFrame = frame.bitmap;
        deliverFrame();
    }

    private void deliverFrame() {
        final ArrayList<EglRenderer.FrameListener> listeners;
        synchronized (frameListeners) {
            listeners = new ArrayList<>(frameListeners);
            frameListeners.clear();
        }
        if (listeners.isEmpty()) return;
        final Bitmap frame = lastFrame;
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (EglRenderer.FrameListener listener : listeners) {
                    listener.onFrame(frame.copy(Bitmap.Config.ARGB_8888, false));
                }
            }
        }, "EglRenderer").start();
    }
}
