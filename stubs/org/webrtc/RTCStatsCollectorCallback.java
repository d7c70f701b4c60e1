/*
 * Stand-in for WebRTC's RTCStatsCollectorCallback (org.webrtc, a media engine whose native code
 * can't run here): receives the report of PeerConnection.getStats.
 */
package org.webrtc;

public interface RTCStatsCollectorCallback {
    void onStatsDelivered(RTCStatsReport report);
}
