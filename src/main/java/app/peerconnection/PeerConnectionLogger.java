/*
 * Implements the WebRTC PeerConnection observer by writing each callback and its argument to
 * WebRtcLogger under one tag, with no other effect. The wrapper passes it when creating a
 * connection. Its output appears only while WebRtcLogger is enabled.
 */
package app.peerconnection;

import java.util.Arrays;

import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.RtpReceiver;

public class PeerConnectionLogger implements PeerConnection.Observer {

    /**
     * Every message from this observer is logged under this tag.
     */
    private String tag = "KPCObserver";


    @Override
    public void onAddStream(MediaStream mediaStream) {
        // The message string is built on every callback, even while logging is disabled, because
        // the enabled check happens inside WebRtcLogger.log.
        WebRtcLogger.log(tag, "onAddStream called [" + mediaStream + "]");
    }

    @Override
    public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {
        // rtpReceiver.id() is dereferenced, so a null receiver would throw. Arrays.toString prints
        // each stream and yields "null" for a null array.
        WebRtcLogger.log(tag, "onAddTrack called [" + rtpReceiver.id() + "] / [" + Arrays.toString(mediaStreams) + "]");
    }

    @Override
    public void onDataChannel(DataChannel dataChannel) {
        WebRtcLogger.log(tag, "onDataChannel called [" + dataChannel + "]");
    }

    @Override
    public void onIceCandidate(IceCandidate iceCandidate) {
        WebRtcLogger.log(tag, "onIceCandidate called [" + iceCandidate + "]");
    }

    @Override
    public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
        // Arrays.toString lists every removed candidate in one message.
        WebRtcLogger.log(tag, "onIceCandidatesRemoved called [" + Arrays.toString(iceCandidates) + "]");

    }

    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
        WebRtcLogger.log(tag, "onIceConnectionChange called [" + iceConnectionState + "]");

    }

    @Override
    public void onIceConnectionReceivingChange(boolean b) {
        WebRtcLogger.log(tag, "onIceConnectionReceivingChange called [" + b + "]");

    }

    @Override
    public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
        WebRtcLogger.log(tag, "onIceGatheringChange called [" + iceGatheringState + "]");
    }

    @Override
    public void onRemoveStream(MediaStream mediaStream) {
        WebRtcLogger.log(tag, "onRemoveStream called [" + mediaStream + "]");

    }

    @Override
    public void onRenegotiationNeeded() {
        WebRtcLogger.log(tag, "onRenegotiationNeeded called");

    }

    @Override
    public void onSignalingChange(PeerConnection.SignalingState signalingState) {
        WebRtcLogger.log(tag, "onSignallingChanged called [" + signalingState + "]");
    }
}
