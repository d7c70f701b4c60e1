/*
 * Wraps one WebRTC PeerConnection for a named session: ICE server setup, offer creation, remote
 * description, ICE candidates and quality statistics. ICE servers must be added before
 * createPeerConnection or createPeerConnectionWithoutBundle, which hand the current list to the
 * configuration. Every method that calls peerConnection directly needs one of those creation
 * methods to have run first. processStats keeps the previous cumulative packet totals between
 * calls, so each report yields per-interval counts that feed the loss rate and the 1-to-3 rating
 * given to the observer.
 */
package app.peerconnection;

import java.util.LinkedList;
import java.util.Map;

import org.webrtc.AudioTrack;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RTCStats;
import org.webrtc.RTCStatsReport;
import org.webrtc.SessionDescription;
import org.webrtc.VideoTrack;

import org.json.JSONObject;

public class PeerConnectionWrapper {
    /**
     * Cumulative totals from the previous stats report; null until the first report is processed.
     */
    private Long lastPacketsSent = null;
    private Long lastPacketsLost = null;
    /**
     * Appears in log tags; a null name becomes an empty string.
     */
    private String sessionName;

    public interface StatsObserver {
        void onRating(int rating);

        void onQualityStats(float lossRate, double jitter, double rtt);
    }

    private PeerConnection peerConnection;
    private LinkedList<PeerConnection.IceServer> iceServers = new LinkedList<>();
    private VideoTrack videoTrack;

    public PeerConnectionWrapper(String sessionName) {
        if (sessionName == null) {
            sessionName = "";
        }

        this.sessionName = sessionName;
    }

    public void addIceCandidate(IceCandidate candidate) {
        // Needs a created connection; with none, peerConnection is null here.
        peerConnection.addIceCandidate(candidate);
    }

    public void addIceServers(LinkedList<PeerConnection.IceServer> servers) {
        iceServers.addAll(servers);
    }

    public void addStream(MediaStream stream) {
        // Only logs the missing connection; a PeerConnection must already exist for the add below
        // to work.
        if(peerConnection == null) {
            WebRtcLogger.log("peer", "connection is null");
        }
        peerConnection.addStream(stream);
    }

    public void close() {
        // Calling close twice does nothing the second time. Afterwards getStats becomes a no-op
        // until a new connection is created.
        if (peerConnection != null) {
            peerConnection.close();
            peerConnection = null;
        }
    }

    /**
     * Scores each metric 1 (worst) to 3, averages and rounds; jitter and rtt are in milliseconds.
     * Thresholds are strict, so a loss of exactly 0.01 scores 3. Example: loss 0.02 gives 2,
     * jitter 20 gives 3, rtt 350 gives 1, so 6/3 = 2.0 and the rating is 2. Scores 3, 3, 2 give
     * 8/3 ≈ 2.67, which rounds to 3.
     */
    private int computeRating(float lossRate, double jitter, double rtt) {
        float lossPts = (lossRate > .25f) ? 1f : ((lossRate > .01f) ? 2f : 3f);
        float jitPts = (jitter > 50) ? 1f : ((jitter > 30) ? 2f : 3f);
        float rttPts = (rtt > 300) ? 1 : ((rtt > 100) ? 2f : 3f);

        float avg = (lossPts + jitPts + rttPts) / 3;
        return Math.round(avg);
    }

    public void createOffer(MediaConstraints videoConstraints, CreateDescriptionCallback callback) {
        // The created offer is set as the local description before the caller hears of it.
        // onSuccess gets that same description only after both steps succeed, and a failure in
        // either step calls onFailure. The callback must be non-null.
        peerConnection.createOffer(new SdpObserverLogger() {
            @Override
            public void onCreateSuccess(final SessionDescription description) {
                super.onCreateSuccess(description);
                peerConnection.setLocalDescription(
                        new SdpObserverLogger() {
                            @Override
                            public void onSetSuccess() {
                                super.onSetSuccess();
                                callback.onSuccess(description);
                            }

                            @Override
                            public void onSetFailure(String s) {
                                super.onSetFailure(s);
                                callback.onFailure();
                            }
                        },
                        description
                );
            }

            @Override
            public void onCreateFailure(String s) {
                super.onCreateFailure(s);
                callback.onFailure();
            }
        }, videoConstraints);
    }

    public void createPeerConnection(
            PeerConnectionFactory peerConnectionFactory,
            PeerConnectionLogger peerConnectionLogger) {
        // Disables TCP candidates and IPv6, uses max-bundle, requires RTCP mux and keeps gathering
        // candidates continually; the result replaces the peerConnection field.
        PeerConnection.RTCConfiguration configuration = new PeerConnection.RTCConfiguration(iceServers);
        configuration.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED;
        configuration.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE;
        configuration.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE;
        configuration.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
        configuration.disableIpv6 = true;

        peerConnection = peerConnectionFactory.createPeerConnection(configuration, peerConnectionLogger);
    }

    public void createPeerConnectionWithoutBundle(
            PeerConnectionFactory peerConnectionFactory,
            PeerConnectionLogger peerConnectionLogger) {

        // Same settings as createPeerConnection, except that bundlePolicy is left at the library
        // default.
        PeerConnection.RTCConfiguration configuration = new PeerConnection.RTCConfiguration(iceServers);
        configuration.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED;
        configuration.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE;
        configuration.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
        configuration.disableIpv6 = true;

        peerConnection = peerConnectionFactory.createPeerConnection(configuration, peerConnectionLogger);
    }

    public void getStats(StatsObserver statsObserver) {
        if (peerConnection != null) {
            // Stats arrive asynchronously through the report callback; nothing is requested when
            // no connection exists.
            peerConnection.getStats((report) -> processStats(statsObserver, report));
        }
    }

    public VideoTrack getVideoTrack() {
        return videoTrack;
    }

    private void processStats(StatsObserver statsObserver, RTCStatsReport rtcStatsReport) {
        // Totals are summed over every matching outbound and remote-inbound entry in one report.
        long packetsSent = 0;
        long packetsLost = 0;
        Double jitter = null;
        Double rtt = null;

        Map<String, RTCStats> reportMap = rtcStatsReport.getStatsMap();
        if (reportMap != null) {
            for (Map.Entry<String, RTCStats> entry : reportMap.entrySet()) {

                try {
                    // Each entry is also serialized to JSON, including all its members, for the
                    // "Stats_" log line.
                    String timestampUs = Double.toString(entry.getValue().getTimestampUs());
                    String id = entry.getValue().getId();
                    String type = entry.getValue().getType();

                    Map<String, Object> stats = entry.getValue().getMembers();

                    JSONObject node = new JSONObject();
                    node.put("timestampUs", timestampUs);
                    node.put("id", id);
                    node.put("type", type);

                    JSONObject mstatNode = new JSONObject(stats);
                    node.put("members", mstatNode);

                    // Ids are matched by substring: outbound video and audio entries add to
                    // packets sent. Remote-inbound entries add packets lost and fold in jitter and
                    // round-trip time.
                    if (id.contains("RTCOutboundRTPVideoStream_")) {
                        WebRtcLogger.log("StatsVideo_" + sessionName, "Packets sent: " + mstatNode.get("packetsSent"));
                        WebRtcLogger.log("Stats_packets_" + sessionName, "Packets sent: " + mstatNode.get("packetsSent"));
                        packetsSent += mstatNode.getLong("packetsSent");
                    }

                    if (id.contains("RTCOutboundRTPAudioStream")) {
                        WebRtcLogger.log("StatsAudio_" + sessionName, "Packets sent: " + mstatNode.get("packetsSent"));
                        WebRtcLogger.log("Stats_packets_" + sessionName, "Packets sent: " + mstatNode.get("packetsSent"));
                        packetsSent += mstatNode.getLong("packetsSent");
                    }

                    if (id.contains("RTCRemoteInboundRtpVideoStream_")) {
                        WebRtcLogger.log("StatsVideo_" + sessionName, "Packets Lost: " + mstatNode.get("packetsLost"));
                        WebRtcLogger.log("StatsVideo_" + sessionName, "Jitter: " + mstatNode.get("jitter"));
                        WebRtcLogger.log("StatsVideo_" + sessionName, "Round Trip Time " + mstatNode.get("roundTripTime"));

                        packetsLost += mstatNode.getLong("packetsLost");

                        // A running pairwise average, so later entries weigh more. For jitter
                        // values 0.01, then 0.03, then 0.05 it gives 0.01, then 0.02, then 0.035.
                        jitter = (jitter == null) ? mstatNode.getDouble("jitter") : (jitter + mstatNode.getDouble("jitter")) / 2;
                        rtt = (rtt == null) ? mstatNode.getDouble("roundTripTime") : (rtt + mstatNode.getDouble("roundTripTime")) / 2;
                    }

                    if (id.contains("RTCRemoteInboundRtpAudioStream")) {
                        WebRtcLogger.log("StatsAudio_" + sessionName, "Packets Lost: " + mstatNode.get("packetsLost"));
                        WebRtcLogger.log("StatsAudio_" + sessionName, "Jitter: " + mstatNode.get("jitter"));
                        WebRtcLogger.log("StatsAudio_" + sessionName, "Round Trip Time " + mstatNode.get("roundTripTime"));

                        packetsLost += mstatNode.getLong("packetsLost");

                        jitter = (jitter == null) ? mstatNode.getDouble("jitter") : (jitter + mstatNode.getDouble("jitter")) / 2;
                        rtt = (rtt == null) ? mstatNode.getDouble("roundTripTime") : (rtt + mstatNode.getDouble("roundTripTime")) / 2;
                    }

                    WebRtcLogger.log("Stats_", node.toString());

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // A previous total of null or zero means the whole cumulative value counts as this
            // interval; otherwise the difference is used. Example: last 1000 sent and now 1600
            // gives 600.
            long iPacketsSent = (lastPacketsSent == null || lastPacketsSent == 0) ? packetsSent : (packetsSent - lastPacketsSent);
            long iPacketsLost = (lastPacketsLost == null || lastPacketsLost == 0) ? packetsLost : (packetsLost - lastPacketsLost);

            // Cumulative values are stored so the next poll can compute its own interval.
            lastPacketsSent = packetsSent;
            lastPacketsLost = packetsLost;

            WebRtcLogger.log("Stats_packets_" + sessionName, "Packets lastPacketsSent: " + lastPacketsSent);
            WebRtcLogger.log("Stats_packets_" + sessionName, "Packets lastPacketsLost: " + lastPacketsLost);
            WebRtcLogger.log("Stats_packets_" + sessionName, "Packets currentPacketsSent: " + packetsSent);
            WebRtcLogger.log("Stats_packets_" + sessionName, "Packets currentPacketsLost: " + packetsLost);
            WebRtcLogger.log("Stats_packets_" + sessionName, "Packets intervalPacketsSent: " + iPacketsSent);
            WebRtcLogger.log("Stats_packets_" + sessionName, "Packets intervalPacketsLost: " + iPacketsLost);

            // The observer is called only when packets were sent in the interval and at least one
            // remote-inbound entry supplied jitter and rtt.
            if (iPacketsSent > 0 && jitter != null && rtt != null) {
                // Example: 12 lost out of 600 sent gives 0.02. Jitter and rtt are in seconds and
                // are scaled to milliseconds, so 0.004 becomes 4.
                float lossRate = (float) (iPacketsLost) / iPacketsSent;
                int rating = computeRating(lossRate, jitter * 1000, rtt * 1000);

                // onQualityStats is delivered before onRating for the same report.
                statsObserver.onQualityStats(lossRate, jitter * 1000, rtt * 1000);
                WebRtcLogger.log("Stats_Rating", "Stats " + iPacketsSent + " (interval pSent) / " + iPacketsLost + " (interval pLost) / " + lossRate + " (pLost%) / " + jitter * 1000 + " (jitter) / " + rtt * 1000 + " (rtt)");
                WebRtcLogger.log("Stats_Rating", "Final Rating: " + rating);

                statsObserver.onRating(rating);
            }
        }
    }

    public boolean hasVideoTrack() {
        return videoTrack != null;
    }

    public void onAudioTrack(AudioTrack track) {

    }

    public void setRemoteDescription(final SessionDescription description, final RemoteDescriptionCallback callback) {
        // The callback may be null, in which case the outcome is only logged.
        peerConnection.setRemoteDescription(new SdpObserverLogger() {
            @Override
            public void onSetSuccess() {
                super.onSetSuccess();
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onSetFailure(String s) {
                super.onSetFailure(s);
                if (callback != null) {
                    callback.onFailure();
                }
            }
        }, description);
    }

    public void setVideoTrack(VideoTrack videoTrack) {
        this.videoTrack = videoTrack;
    }

    /**
     * Reports the result of createOffer: the local description on success, or failure of either
     * creating or setting it.
     */
    public interface CreateDescriptionCallback {
        void onSuccess(SessionDescription description);

        void onFailure();
    }

    public interface RemoteDescriptionCallback {
        void onSuccess();

        void onFailure();
    }
}
