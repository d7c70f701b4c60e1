/*
 * Stand-in for WebRTC's VideoSource (org.webrtc, a media engine whose native code can't run here):
 * what a capturer feeds and a video track is made from.
 */
package org.webrtc;

public class VideoSource {
    private final CapturerObserver capturerObserver = new CapturerObserver() {
    };

    VideoSource() {
    }

    public CapturerObserver getCapturerObserver() {
        return capturerObserver;
    }

    public void dispose() {
    }
}
