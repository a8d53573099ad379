package org.webrtc;

import java.util.ArrayList;

/**
 * Stand-in for org.webrtc.VideoTrack: keeps the last frame its source got and gives it to every sink
 * (a sink added later gets that frame at once).
 */
public class VideoTrack extends MediaStreamTrack {
    private final ArrayList<VideoSink> sinks = new ArrayList<>();
    private VideoFrame lastFrame;

    VideoTrack(String id) {
        super(id);
    }

    public void addSink(VideoSink sink) {
        if (!sinks.contains(sink)) sinks.add(sink);
        if (lastFrame != null && enabled()) sink.onFrame(lastFrame);
    }

    public void removeSink(VideoSink sink) {
        sinks.remove(sink);
    }

    void onFrame(VideoFrame frame) {
        lastFrame = frame;
        if (!enabled()) return;
        for (VideoSink sink : new ArrayList<>(sinks)) {
            sink.onFrame(frame);
        }
    }
}
