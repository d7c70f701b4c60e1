/*
 * Stand-in for WebRTC's VideoTrack (org.webrtc, a media engine whose native code can't run here):
 * a named video track with the sinks it would render into; it carries no frames.
 */
package org.webrtc;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class VideoTrack {
    private final String id;
    private final Set<VideoSink> sinks = new CopyOnWriteArraySet<>();

    VideoTrack(String id) {
        this.id = id;
    }

    public void addSink(VideoSink sink) {
        sinks.add(sink);
    }

    public void removeSink(VideoSink sink) {
        sinks.remove(sink);
    }

    @Override
    public String toString() {
        return "VideoTrack[" + id + ", sinks=" + sinks.size() + "]";
    }
}
