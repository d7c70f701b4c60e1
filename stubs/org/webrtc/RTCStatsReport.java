/*
 * Stand-in for WebRTC's RTCStatsReport (org.webrtc, a media engine whose native code can't run
 * here): the stats entries of one getStats call, by id.
 */
package org.webrtc;

import java.util.Map;

public class RTCStatsReport {
    private final Map<String, RTCStats> stats;

    RTCStatsReport(Map<String, RTCStats> stats) {
        this.stats = stats;
    }

    public Map<String, RTCStats> getStatsMap() {
        return stats;
    }
}
