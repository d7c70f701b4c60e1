/*
 * Stand-in for WebRTC's PeerConnection (org.webrtc, a media engine whose native code can't run
 * here): one side of a call's media connection, without media or network. It answers the calls
 * the app makes as the engine would, on one "signalling" thread:
 * - createOffer makes a plain SDP offer: an audio and a video section for the tracks added with
 *   addStream (sending) and for offerToReceiveAudio/offerToReceiveVideo (receiving);
 * - setLocalDescription/setRemoteDescription take the text as given (a null text fails, as in the
 *   engine); setting the local one gathers one host candidate on the loopback address per media
 *   section (one in all when bundled) and hands it to the observer;
 * - once both descriptions are set, ICE reports CHECKING then CONNECTED, and if the local
 *   description receives media, a remote MediaStream with an audio and a video track arrives
 *   through onAddStream/onAddTrack;
 * - getStats reports, from the moment of connection, the link for what this side sends: packets at
 *   a steady rate (audio 50/s, video 30/s), lost, delayed and returned as the link says (by default
 *   an ideal loopback link: none lost, no jitter, 1 ms round trip; tests set a poorer network).
 * After close() the observer hears nothing more.
 */
package org.webrtc;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class PeerConnection {
    public enum IceConnectionState {
        NEW,
        CHECKING,
        CONNECTED,
        COMPLETED,
        FAILED,
        DISCONNECTED,
        CLOSED
    }

    public enum IceGatheringState {
        NEW,
        GATHERING,
        COMPLETE
    }

    public enum SignalingState {
        STABLE,
        HAVE_LOCAL_OFFER,
        HAVE_LOCAL_PRANSWER,
        HAVE_REMOTE_OFFER,
        HAVE_REMOTE_PRANSWER,
        CLOSED
    }

    public enum TcpCandidatePolicy {
        ENABLED,
        DISABLED
    }

    public enum BundlePolicy {
        BALANCED,
        MAXBUNDLE,
        MAXCOMPAT
    }

    public enum RtcpMuxPolicy {
        NEGOTIATE,
        REQUIRE
    }

    public enum ContinualGatheringPolicy {
        GATHER_ONCE,
        GATHER_CONTINUALLY
    }

    public enum TlsCertPolicy {
        TLS_CERT_POLICY_SECURE,
        TLS_CERT_POLICY_INSECURE_NO_CHECK
    }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams);
    }

    public static class IceServer {
        public final List<String> urls;
        public final String username;
        public final String password;
        public final TlsCertPolicy tlsCertPolicy;

        private IceServer(List<String> urls, String username, String password, TlsCertPolicy tlsCertPolicy) {
            this.urls = urls;
            this.username = username;
            this.password = password;
            this.tlsCertPolicy = tlsCertPolicy;
        }

        public static Builder builder(List<String> urls) {
            return new Builder(urls);
        }

        @Override
        public String toString() {
            return urls + " [" + username + ":" + password + "] [" + tlsCertPolicy + "]";
        }

        public static class Builder {
            private final List<String> urls;
            private String username = "";
            private String password = "";
            private TlsCertPolicy tlsCertPolicy = TlsCertPolicy.TLS_CERT_POLICY_SECURE;

            private Builder(List<String> urls) {
                this.urls = new ArrayList<>(urls);
            }

            public Builder setUsername(String username) {
                this.username = username;
                return this;
            }

            public Builder setPassword(String password) {
                this.password = password;
                return this;
            }

            public Builder setTlsCertPolicy(TlsCertPolicy tlsCertPolicy) {
                this.tlsCertPolicy = tlsCertPolicy;
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer(urls, username, password, tlsCertPolicy);
            }
        }
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        public TcpCandidatePolicy tcpCandidatePolicy = TcpCandidatePolicy.ENABLED;
        public BundlePolicy bundlePolicy = BundlePolicy.BALANCED;
        public RtcpMuxPolicy rtcpMuxPolicy = RtcpMuxPolicy.REQUIRE;
        public ContinualGatheringPolicy continualGatheringPolicy = ContinualGatheringPolicy.GATHER_ONCE;
        public boolean disableIpv6;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    /**
     * The network the media crosses, as the engine reports it: the share of packets lost, and the
     * jitter and round trip in seconds.
     */
    public static volatile double linkLoss = 0.0;
    public static volatile double linkJitter = 0.0;
    public static volatile double linkRoundTripTime = 0.001;

    // Every callback runs on this one thread, in the order the calls were made, as the engine's
    // signalling thread does it.
    private static final ExecutorService SIGNALING_THREAD = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "signaling_thread");
        thread.setDaemon(true);
        return thread;
    });
    private static final AtomicInteger CONNECTIONS = new AtomicInteger();

    private final RTCConfiguration configuration;
    private final Observer observer;
    private final int number = CONNECTIONS.incrementAndGet();
    private final List<MediaStream> localStreams = new CopyOnWriteArrayList<>();
    private volatile boolean closed;

    // Read and written on the signalling thread only
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private long connectedAtNanos = -1;
    // Per sending stream: the packets sent and lost as of the last report
    private final Map<String, long[]> counts = new LinkedHashMap<>();

    PeerConnection(RTCConfiguration configuration, Observer observer) {
        this.configuration = configuration;
        this.observer = observer;
    }

    public boolean addStream(MediaStream stream) {
        return localStreams.add(stream);
    }

    /** There is no transport, so the far side's candidates are taken and not used. */
    public boolean addIceCandidate(IceCandidate candidate) {
        return !closed;
    }

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        boolean receiveAudio = asks(constraints, "offerToReceiveAudio");
        boolean receiveVideo = asks(constraints, "offerToReceiveVideo");
        post(() -> sdpObserver.onCreateSuccess(
                new SessionDescription(SessionDescription.Type.OFFER, offer(receiveAudio, receiveVideo))));
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription description) {
        post(() -> {
            if (description.description == null) {
                sdpObserver.onSetFailure("SessionDescription is NULL.");
                return;
            }
            localDescription = description;
            sdpObserver.onSetSuccess();
            observer.onSignalingChange(description.type == SessionDescription.Type.OFFER
                    ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.STABLE);
            gatherCandidates(description.description);
            connectOnceBothSet();
        });
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription description) {
        post(() -> {
            if (description.description == null) {
                sdpObserver.onSetFailure("SessionDescription is NULL.");
                return;
            }
            remoteDescription = description;
            sdpObserver.onSetSuccess();
            observer.onSignalingChange(description.type == SessionDescription.Type.OFFER
                    ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.STABLE);
            connectOnceBothSet();
        });
    }

    public void getStats(RTCStatsCollectorCallback callback) {
        post(() -> callback.onStatsDelivered(new RTCStatsReport(stats())));
    }

    public void close() {
        closed = true;
    }

    private void post(Runnable task) {
        SIGNALING_THREAD.execute(() -> {
            if (!closed) {
                task.run();
            }
        });
    }

    private static boolean asks(MediaConstraints constraints, String key) {
        if (constraints != null) {
            for (MediaConstraints.KeyValuePair pair : constraints.mandatory) {
                if (pair.getKey().equals(key) && Boolean.parseBoolean(pair.getValue())) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean hasLocalTracks(String kind) {
        for (MediaStream stream : localStreams) {
            if (kind.equals("audio") ? !stream.audioTracks.isEmpty() : !stream.videoTracks.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private String offer(boolean receiveAudio, boolean receiveVideo) {
        List<String> sections = new ArrayList<>();
        String audio = section("audio", "111 opus/48000/2", hasLocalTracks("audio"), receiveAudio);
        if (audio != null) {
            sections.add(audio);
        }
        String video = section("video", "96 VP8/90000", hasLocalTracks("video"), receiveVideo);
        if (video != null) {
            sections.add(video);
        }
        StringBuilder sdp = new StringBuilder()
                .append("v=0\r\n")
                .append("o=- ").append(System.currentTimeMillis()).append(number).append(" 2 IN IP4 127.0.0.1\r\n")
                .append("s=-\r\n")
                .append("t=0 0\r\n");
        if (configuration.bundlePolicy == BundlePolicy.MAXBUNDLE && !sections.isEmpty()) {
            sdp.append("a=group:BUNDLE").append(audio != null ? " audio" : "").append(video != null ? " video" : "").append("\r\n");
        }
        for (String section : sections) {
            sdp.append(section);
        }
        return sdp.toString();
    }

    private static String section(String kind, String codec, boolean send, boolean receive) {
        if (!send && !receive) {
            return null;
        }
        String direction = send && receive ? "sendrecv" : (send ? "sendonly" : "recvonly");
        return "m=" + kind + " 9 UDP/TLS/RTP/SAVPF " + codec.split(" ")[0] + "\r\n"
                + "c=IN IP4 0.0.0.0\r\n"
                + "a=mid:" + kind + "\r\n"
                + "a=" + direction + "\r\n"
                + "a=rtcp-mux\r\n"
                + "a=rtpmap:" + codec + "\r\n";
    }

    /** The media section of the given kind in an SDP text, or "" when it has none. */
    private static String sectionOf(String sdp, String kind) {
        int start = sdp.indexOf("m=" + kind + " ");
        if (start < 0) {
            return "";
        }
        int end = sdp.indexOf("m=", start + 2);
        return end < 0 ? sdp.substring(start) : sdp.substring(start, end);
    }

    private static boolean receives(String sdp, String kind) {
        String section = sectionOf(sdp, kind);
        return section.contains("a=recvonly") || section.contains("a=sendrecv");
    }

    private static boolean sends(String sdp, String kind) {
        String section = sectionOf(sdp, kind);
        return section.contains("a=sendonly") || section.contains("a=sendrecv");
    }

    private void gatherCandidates(String sdp) {
        observer.onIceGatheringChange(IceGatheringState.GATHERING);
        boolean bundled = sdp.contains("a=group:BUNDLE");
        int index = 0;
        for (String line : sdp.split("\r\n")) {
            if (line.startsWith("a=mid:")) {
                String mid = line.substring("a=mid:".length());
                int port = 50000 + number * 10 + index;
                observer.onIceCandidate(new IceCandidate(mid, index,
                        "candidate:" + (index + 1) + " 1 udp 2122260223 127.0.0.1 " + port + " typ host generation 0"));
                index++;
                if (bundled) {
                    break;
                }
            }
        }
        observer.onIceGatheringChange(IceGatheringState.COMPLETE);
    }

    private void connectOnceBothSet() {
        if (localDescription == null || remoteDescription == null || connectedAtNanos >= 0) {
            return;
        }
        connectedAtNanos = System.nanoTime();
        observer.onIceConnectionChange(IceConnectionState.CHECKING);
        observer.onIceConnectionChange(IceConnectionState.CONNECTED);

        String sdp = localDescription.description;
        if (receives(sdp, "audio") || receives(sdp, "video")) {
            MediaStream remoteStream = new MediaStream("remote" + number);
            if (receives(sdp, "audio")) {
                remoteStream.addTrack(new AudioTrack("remoteAudio" + number));
            }
            if (receives(sdp, "video")) {
                remoteStream.addTrack(new VideoTrack("remoteVideo" + number));
            }
            observer.onAddStream(remoteStream);
            for (AudioTrack track : remoteStream.audioTracks) {
                observer.onAddTrack(new RtpReceiver(track.toString()), new MediaStream[]{remoteStream});
            }
            for (VideoTrack track : remoteStream.videoTracks) {
                observer.onAddTrack(new RtpReceiver(track.toString()), new MediaStream[]{remoteStream});
            }
        }
    }

    private Map<String, RTCStats> stats() {
        Map<String, RTCStats> report = new LinkedHashMap<>();
        if (connectedAtNanos < 0) {
            return report;
        }
        long elapsedMillis = (System.nanoTime() - connectedAtNanos) / 1_000_000;
        double timestampUs = System.currentTimeMillis() * 1000.0;
        String sdp = localDescription.description;
        if (sends(sdp, "video")) {
            addStreamStats(report, timestampUs, "RTCOutboundRTPVideoStream_1", "RTCRemoteInboundRtpVideoStream_1", elapsedMillis * 30 / 1000);
        }
        if (sends(sdp, "audio")) {
            addStreamStats(report, timestampUs, "RTCOutboundRTPAudioStream_2", "RTCRemoteInboundRtpAudioStream_2", elapsedMillis * 50 / 1000);
        }
        return report;
    }

    private void addStreamStats(Map<String, RTCStats> report, double timestampUs, String outboundId, String remoteInboundId, long packetsSent) {
        Map<String, Object> outbound = new LinkedHashMap<>();
        outbound.put("packetsSent", packetsSent);
        report.put(outboundId, new RTCStats(timestampUs, "outbound-rtp", outboundId, outbound));

        // Counts only grow: the packets sent since the last report are lost at the link's rate now.
        long[] counted = counts.computeIfAbsent(outboundId, id -> new long[2]);
        counted[1] += Math.round((packetsSent - counted[0]) * linkLoss);
        counted[0] = packetsSent;
        Map<String, Object> remoteInbound = new LinkedHashMap<>();
        remoteInbound.put("packetsLost", counted[1]);
        remoteInbound.put("jitter", linkJitter);
        remoteInbound.put("roundTripTime", linkRoundTripTime);
        report.put(remoteInboundId, new RTCStats(timestampUs, "remote-inbound-rtp", remoteInboundId, remoteInbound));
    }
}
