/*
 * Stand-in for WebRTC's RtpReceiver (org.webrtc, a media engine whose native code can't run here):
 * the receiving side of one remote track, reported with onAddTrack.
 */
package org.webrtc;

public class RtpReceiver {
    private final String id;

    RtpReceiver(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }
}
