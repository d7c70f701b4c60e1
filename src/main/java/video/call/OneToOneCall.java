/*
 * Runs one side of a one-to-one WebRTC video call and drives it from room signalling messages.
 * connectToRoom opens the signalling link with this object as its RoomListener, and
 * initializeMedia builds the factory, camera, tracks and renderers that the later steps rely on. A
 * join (request 123) is answered in onRoomResponse, which reads capture limits, picks the remote
 * participant, collects ICE servers and starts the local publishing peer. That peer's offer goes
 * out as request 127; applying its answer triggers a receive offer (150) for the remote
 * participant, whose stream is then drawn on the main thread. Peers live in PeerConnectionRegistry
 * keyed by sessionId or remoteParticipantId, and the flags isSubscribing, remotePeersReady and
 * participantRemoved decide which notifications may build or tear down the remote peer.
 */
package video.call;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.peerconnection.PeerCallSession;
import app.peerconnection.PeerConnectionLogger;
import app.peerconnection.PeerConnectionRegistry;
import app.peerconnection.PeerConnectionWrapper;
import app.peerconnection.WebRtcLogger;

import io.selnolio.prisonVideo.dependencyClasses.PvcUtils;
import io.selnolio.prisonVideo.videoComponents.CallState;
import io.selnolio.prisonVideo.videoComponents.IceServer;
import io.selnolio.prisonVideo.videoComponents.IceServers;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.webrtc.AudioTrack;
import org.webrtc.Camera1Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoTrack;
import org.webrtc.audio.AudioDeviceModule;
import org.webrtc.audio.JavaAudioDeviceModule;
import org.webrtc.voiceengine.WebRtcAudioUtils;

import connection.ConnectionSettings;

import room.CallEventListener;
import room.RoomError;
import room.RoomListener;
import room.RoomNotification;
import room.RoomResponse;

import org.json.JSONObject;

public class OneToOneCall extends PeerCallSession implements RoomListener {
    /**
     * Sends a custom request whose keys and values are paired by position, so both arrays must
     * keep the same length and order. The callbackListener it uses is created in connectToRoom.
     */
    public void sendScreenshotDetected() {
        PvcUtils.logWarning(TAG(), "sendScreenshotDetected: ");
        String[] keys = new String[]{"method"};
        String[] values = new String[]{"screenshotDetected"};

        callbackListener.sendCustomRequest(keys, values, 157);
    }

    /**
     * Callbacks toward the owner of the call. Methods called on callEvents but not declared here,
     * such as onIceConnectionChanged and onRating, come through StatsListener.
     */
    public interface CallEvents extends StatsListener {
        void onConnected();

        /**
         * Always given milliseconds: onRoomNotification multiplies the server's seconds by 1000,
         * so 90 seconds arrives as 90000.
         */
        void onTimeRemaining(Long milliseconds);

        /**
         * The first argument is the notification's "frequency" value; this class always passes
         * null as the second.
         */
        void onGeolocationStarted(Long onlyInTriggerableStateSeconds, Long requiredAccuracyMeters);

        void onGeolocationStopped();

        void onStateChanged(CallState callState);

        /**
         * Receives either an error code from onRoomError or an eviction reason, which is null when
         * the reason could not be read.
         */
        void onCallError(Integer reasonBlock);

        void onSubscriptionStopped(Integer reasonBlock);
    }

    /**
     * Id of the other endpoint and the registry key of its peer. It is filled from the join
     * response's users, or from participantPublished or participantJoined only while still empty,
     * and set back to null when that participant leaves or is evicted.
     */
    private String remoteParticipantId;

    /**
     * True from the moment the remote stream arrives in onAddStream until stopSubscribingLegacy or
     * a removal clears it; startSubscribing rebuilds the remote peer only while this is false.
     */
    private boolean isSubscribing = false;

    private final CallEvents callEvents;
    /**
     * Private and never reset in this class, so only the first participantLeft or
     * participantEvicted that passes its checks tears down the remote peer.
     */
    private boolean participantRemoved = false;
    /**
     * Hosts do not join when the "sessionId" notification arrives, and only hosts treat error
     * 32043 as a call error.
     */
    private final boolean isHost;
    /**
     * Stops the remote peer from being built twice: set in initializeRemotePeers and cleared once
     * the remote stream arrives, so a participantPublished arriving in between returns early.
     */
    private boolean remotePeersReady = false;

    /**
     * WebRTC observer callbacks do not run on the UI thread, so sink attachment and the UI-facing
     * state callbacks are posted through this handler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static final String TAG(){
        return String.format("LT: %s", "OneToOneCall");
    }

    public OneToOneCall(Context context,
                        String sessionId,
                        String name,
                        boolean isHost,
                        SurfaceViewRenderer localRenderer,
                        SurfaceViewRenderer remoteRenderer,
                        CallEvents callEvents) {
        super(context, sessionId, name, callEvents, localRenderer, remoteRenderer);
        this.isHost = isHost;
        // Only the local preview is mirrored; the remote renderer keeps the picture as sent.
        this.localRenderer.setMirror(true);
        this.callEvents = callEvents;
        // Enable WebRTC internal logs
        WebRtcLogger.setEnabled(true);
    }

    /**
     * Marks the remote side as ready before building anything, then gives a fresh registry session
     * for remoteParticipantId the ICE servers gathered from the join response. remoteParticipantId
     * must be set beforehand.
     */
    private void initializeRemotePeers() {
        PvcUtils.logVerbose(TAG(), "initializeRemotePeers: ");
        remotePeersReady = true;
        // (Re)populate the PeerConnectionRegistry with our disposable per-session peer
        PeerConnectionRegistry.createSession(remoteParticipantId);
        PeerConnectionRegistry.getSession(remoteParticipantId).addIceServers(iceServers);
    }

    /**
     * Runs only after the join response has filled iceServers. The local session is created and
     * configured first because createPeerConnection and addStreamToLocalPeer look it up by
     * sessionId.
     */
    private void startWebRtcConnections() {
        PvcUtils.logVerbose(TAG(), "startWebRtcConnections: user ID: " + sessionId);
        // (Re)populate the PeerConnectionRegistry with our disposable per-session peer
        PeerConnectionRegistry.createSession(sessionId);
        PeerConnectionRegistry.getSession(sessionId).addIceServers(iceServers);
        callEvents.onStateChanged(CallState.SETTING_UP);

        if (sessionId != null && !sessionId.isEmpty()) {
            // The peer connection must exist before the local stream can be added to it.
            createPeerConnection();
            addStreamToLocalPeer();
            // Checking if the remote participant is already here and checking for null against empty
            if (!remotePeersReady && remoteParticipantId != null && !remoteParticipantId.isEmpty()) {
                PvcUtils.logVerbose(TAG(), "startWebRtcConnections: Found participant: " + remoteParticipantId);
                // No receive offer is sent here; that happens only after the publish answer (id
                // 127) is applied in onRoomResponse, so the remote offer follows the local one.
                initializeRemotePeers();
                createRemoteConnection();
                addStreamsToRemotePeers();
            }
        }else {
            Toast.makeText(context, "Connection error", Toast.LENGTH_LONG).show();
        }
        // The answer to this offer comes back as the response with id 127.
        createPublishStreamOffer();
    }

    /**
     * Acts only while subscribed and while the remote session still exists: it asks the server to
     * unsubscribe (191), closes the peer, clears the last remote frame and resets the flag. The
     * session is closed without a call to removeSession.
     */
    private void stopSubscribingLegacy() {
        PvcUtils.logVerbose(TAG(), "stopSubscribingLegacy: isSubscribing: [ " + isSubscribing + " ]");
        if (isSubscribing) {
            if (remoteParticipantId != null && !remoteParticipantId.isEmpty() && PeerConnectionRegistry.hasSession(remoteParticipantId)) {
                PvcUtils.logVerbose(TAG(), "stopSubscribingLegacy: participant checks passed");
                callbackListener.unsubscribeFromVideo(remoteParticipantId, "webcam", 191);
                PeerConnectionRegistry.getSession(remoteParticipantId).close();
                remoteRenderers[0].clearImage();
                isSubscribing = false;
            }
        }
    }

    /**
     * Adds a locally-generated WebRTC stream to the local peers.
     * 1) Attaches the local renderer as a sink of the local video track
     * 2) Adds the media stream to the local peer
     */
    private void addStreamToLocalPeer() {
        PvcUtils.logVerbose(TAG(), "addStreamToLocalPeer: ");
        // Shows the camera in the local preview; videoTrack and mediaStream come from
        // initializeMedia, which must already have run.
        videoTrack.addSink(localRenderer);
        PeerConnectionRegistry.getSession(sessionId).addStream(mediaStream);
    }

    /**
     * The remote participant's peer is also given the same local media stream as the publishing
     * peer.
     */
    private void addStreamsToRemotePeers() {
        PvcUtils.logVerbose(TAG(), "addStreamsToRemotePeers: ");
        PeerConnectionRegistry.getSession(remoteParticipantId).addStream(mediaStream);
    }

    /**
     * Attempts to retrieve a front-camera capture object by enumerating through the camera
     * APIs for the device.
     */
    private VideoCapturer createCameraCapture(CameraEnumerator enumerator) {

        PvcUtils.logVerbose(TAG(), "createCameraCapture: ");
        final String[] deviceNames = enumerator.getDeviceNames();

        // Try to find a front facing camera
        for (String deviceName : deviceNames) {
            if (enumerator.isFrontFacing(deviceName)) {
                // A front camera whose capturer cannot be created is skipped, and the search moves
                // on to the next front-facing device.
                CameraVideoCapturer videoCapture = enumerator.createCapturer(deviceName, null);
                if (videoCapture != null) {
                    return videoCapture;
                }
            }
        }
        // Otherwise just go with a back facing camera
        for (String deviceName : deviceNames) {
            if (!enumerator.isFrontFacing(deviceName)) {
                CameraVideoCapturer videoCapture = enumerator.createCapturer(deviceName, null);
                if (videoCapture != null) {
                    return videoCapture;
                }
            }
        }
        // Reached when no camera of either facing yields a capturer; initializeMedia then builds
        // tracks without starting capture.
        return null;
    }

    /**
     * Creates the local publishing peer and forwards its ICE candidates to the server.
     */
    private void createPeerConnection() {
        PvcUtils.logVerbose(TAG(), "createPeerConnection: ");
        // Each local ICE candidate is sent tagged with sessionId, with sdpMLineIndex converted to
        // a string; incoming candidates for this peer are matched on the same id in
        // onRoomNotification.
        PeerConnectionRegistry.getSession(sessionId).createPeerConnection(peerConnectionFactory, new PeerConnectionLogger() {
            @Override
            public void onIceCandidate(final IceCandidate candidate) {
                PvcUtils.logVerbose(TAG(), "createPeerConnection: onIceCandidate: [ " + candidate.toString() + " ]");
                super.onIceCandidate(candidate);
                callbackListener.sendIceCandidate(sessionId,candidate.sdp,candidate.sdpMid,Integer.toString(candidate.sdpMLineIndex), 126);
            }

            @Override
            public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
                PvcUtils.logVerbose(TAG(), "createPeerConnection: onIceConnectionChange: Peer " + newState.name());
                super.onIceConnectionChange(newState);
            }
        });
    }

    /**
     * Uses empty constraints, unlike the receive offer, which asks to receive audio and video. The
     * id 127 is what onRoomResponse matches to apply the answer to the local session.
     */
    private void createPublishStreamOffer() {
        PvcUtils.logVerbose(TAG(), "createPublishStreamOffer: ");
        PeerConnectionRegistry.getSession(sessionId).createOffer(new MediaConstraints(), new PeerConnectionWrapper.CreateDescriptionCallback() {
            @Override
            public void onSuccess(final SessionDescription sdp) {
                PvcUtils.logVerbose(TAG(), "createPublishStreamOffer: onOfferCreated: ");
                callbackListener.publishVideo(sdp.description,false,127);
            }

            @Override
            public void onFailure() {
                PvcUtils.logError(TAG(), "createPublishStreamOffer: onCreateOfferFailure: ");
            }
        });
    }

    /**
     * Reports WAITING, then offers on the remote session using videoConstraints, so
     * initializeMedia must have run and the remote session must exist. The answer is applied when
     * a response with id 150 arrives.
     */
    private void createReceiveStreamOffer() {
        PvcUtils.logVerbose(TAG(), "createReceiveStreamOffer: ");

        callEvents.onStateChanged(CallState.WAITING);
        PeerConnectionRegistry.getSession(remoteParticipantId).createOffer(videoConstraints, new PeerConnectionWrapper.CreateDescriptionCallback() {
            @Override
            public void onSuccess(SessionDescription sdp) {
                PvcUtils.logVerbose(TAG(), "createReceiveStreamOffer: onOfferCreated: ");
                callbackListener.receiveVideoFrom(remoteParticipantId,"webcam",sdp.description,150);
            }

            @Override
            public void onFailure() {
                PvcUtils.logError(TAG(), "createReceiveStreamOffer: onCreateOfferFailure: ");
            }
        });
    }

    /**
     * Creates the peer for the remote participant and listens for ICE candidates and the generated media stream.
     * When a stream is received, it is rendered within our SurfaceViewRenderer.
     */
    private void createRemoteConnection() {
        PvcUtils.logVerbose(TAG(), "createRemoteConnection: ");
        callEvents.onStateChanged(CallState.CONNECTING);
        // Stream, ICE and state events of the remote peer are handled here.
        PeerConnectionRegistry.getSession(remoteParticipantId).createPeerConnectionWithoutBundle(peerConnectionFactory, new PeerConnectionLogger() {
            @Override
            public void onAddStream(MediaStream mediaStream) {
                PvcUtils.logVerbose(TAG(), "createRemoteConnection: onAddStream: ");
                // Index 0 is taken from both track lists, so the arriving stream is expected to
                // carry at least one video and one audio track.
                VideoTrack remoteVideoTrack = mediaStream.videoTracks.get(0);
                AudioTrack remoteAudioTrack = mediaStream.audioTracks.get(0);
                PeerConnectionRegistry.getSession(remoteParticipantId).setVideoTrack(remoteVideoTrack);
                PeerConnectionRegistry.getSession(remoteParticipantId).onAudioTrack(remoteAudioTrack);
                // The stream marks the subscription live, and clearing remotePeersReady lets a
                // later participantPublished build the remote side again.
                isSubscribing = true;
                remotePeersReady = false;

                mainHandler.post(() -> attachVideoTrack(remoteVideoTrack));
            }

            // Reports the call as connected before attaching the sink. Any exception from the
            // listener or the sink is logged here and goes no further.
            private void attachVideoTrack(VideoTrack vt) {
                try {
                    callEvents.onConnected();
                    callEvents.onStateChanged(CallState.CONNECTED);

                    // Runs on the UI thread
                    vt.addSink(remoteRenderers[0]);
                } catch (final Exception e) {
                    PvcUtils.logStackTrace(e);
                }
            }


            @Override
            public void onIceCandidate(IceCandidate candidate) {
                PvcUtils.logVerbose(TAG(), "createRemoteConnection: onIceCandidate: ");
                // Remote-side candidates are tagged with remoteParticipantId so the server routes
                // them to the subscribing endpoint.
                callbackListener.sendIceCandidate(remoteParticipantId,candidate.sdp,candidate.sdpMid,Integer.toString(candidate.sdpMLineIndex), 161);
            }

            @Override
            public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
                PvcUtils.logVerbose(TAG(), "createRemoteConnection: onIceConnectionChange: Remote " + newState.name());
                // Unlike the local peer, whose state changes are only logged, the remote peer's
                // ICE state is forwarded to the listener.
                callEvents.onIceConnectionChanged(newState);

            }
        });
    }

    /**
     * Static entry point used by the answer callback in onRoomResponse, which passes
     * OneToOneCall.this.
     */
    static void sendReceiveOffer(OneToOneCall client) {
        client.createReceiveStreamOffer();
    }

    /**
     * Signalling messages go out only while the socket is connected, in the order unpublish (190),
     * unsubscribe (191), leave (192) and disconnect; connectionSettings is stopped either way.
     * Media objects are left to cleanup.
     */
    public void disconnectSession() {
        PvcUtils.logVerbose(TAG(), "disconnectSession: ");
        // Explain to the server that this user is leaving the call

        // Clear the remote rendering view
        if(remoteRenderers[0] != null) {
            remoteRenderers[0].clearImage();
        }

        // Trigger the server callback that this user is leaving the session
        if(callbackListener.isWebSocketConnected()){
            callbackListener.unpublishVideo(190);
            callbackListener.unsubscribeFromVideo(remoteParticipantId,"webcam", 191);
            callbackListener.leaveRoom(192);
            callbackListener.disconnect();
        }
        connectionSettings.stop();
    }

    /**
     * Must run before the join response arrives, because startWebRtcConnections uses the factory,
     * track, stream and constraints built here. Steps run in order: shared EGL context, renderers,
     * factory initialisation, codecs and audio module, factory, audio and video constraints,
     * capturer, sources and tracks, stream, capture start, stats polling.
     */
    public void initializeMedia() {
        PvcUtils.logVerbose(TAG(), "initialize: ");

        eglBase = org.webrtc.EglBase.create();
        localRenderer.init(eglBase.getEglBaseContext(), null);
        // With the local surface as a media overlay, the preview is drawn above the remote
        // surface, which stays underneath.
        localRenderer.setZOrderMediaOverlay(true);
        remoteRenderers[0].init(eglBase.getEglBaseContext(), null);
        remoteRenderers[0].setZOrderMediaOverlay(false);

        // The static initialisation must come before the factory builder is used.
        PeerConnectionFactory.initialize(
                PeerConnectionFactory.InitializationOptions.builder(this.context)
                        .createInitializationOptions());

        PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();


        // Encoder and decoder share the renderers' EGL context; the two flags enable the Intel VP8
        // encoder and H.264 High Profile.
        DefaultVideoEncoderFactory videoEncoderFactory =
                new DefaultVideoEncoderFactory(eglBase.getEglBaseContext(), true, true);
        DefaultVideoDecoderFactory videoDecoderFactory =
                new DefaultVideoDecoderFactory(eglBase.getEglBaseContext());

        AudioDeviceModule adm = JavaAudioDeviceModule.builder(this.context)
                .setUseHardwareAcousticEchoCanceler(true)
                .setUseHardwareNoiseSuppressor(true)
                .createAudioDeviceModule();

        peerConnectionFactory = PeerConnectionFactory.builder()
                .setOptions(options)
                .setVideoDecoderFactory(videoDecoderFactory)
                .setVideoEncoderFactory(videoEncoderFactory)
                .setAudioDeviceModule(adm)
                .createPeerConnectionFactory();
        // The factory keeps its own reference to the audio device module, so this local reference
        // is released once the factory is built.
        adm.release();


        // AUDIO
        WebRtcAudioUtils.setWebRtcBasedAcousticEchoCanceler(true);
        WebRtcAudioUtils.setWebRtcBasedNoiseSuppressor(true);
        WebRtcAudioUtils.setWebRtcBasedAutomaticGainControl(true);
        // Mandatory audio constraints that are passed to createAudioSource further down.
        audioConstraints = new MediaConstraints();
        audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(
                "googEchoCancellation", "true"));
        audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(
                "googEchoCancellation2", "true"));
        audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(
                "googDAEchoCancellation", "true"));
        audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(
                "googTypingNoiseDetection", "true"));
        audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(
                "googAutoGainControl", "true"));
        audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(
                "googAutoGainControl2", "true"));
        audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(
                "googNoiseSuppression", "true"));
        audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(
                "googNoiseSuppression2", "true"));
        audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(
                "googHighpassFilter", "true"));

        // VIDEO
        videoConstraints = new MediaConstraints();
        // Used only by createReceiveStreamOffer, so the remote peer's offer asks to receive both
        // audio and video.
        videoConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair("offerToReceiveAudio", "true"));
        videoConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair("offerToReceiveVideo", "true"));

        // Camera1 enumeration is used; the result is null when the device offers no usable camera.
        VideoCapturer videoCapturer = createCameraCapture(new Camera1Enumerator());
        this.videoCapturer = videoCapturer;

        // The video source always exists so the video track can be created. With no camera found,
        // no capture thread or capture start is set up.
        videoSource = peerConnectionFactory.createVideoSource(videoCapturer != null && videoCapturer.isScreencast());
        if (videoCapturer != null) {
            // Capture frames are delivered on a thread named "CaptureThread" that shares the EGL
            // context with the renderers.
            surfaceTextureHelper =
                    SurfaceTextureHelper.create("CaptureThread", eglBase.getEglBaseContext());
            videoCapturer.initialize(
                    surfaceTextureHelper, context, videoSource.getCapturerObserver());
        }

        audioSource = peerConnectionFactory.createAudioSource(audioConstraints);

        // Fixed labels are used for both tracks and the stream.
        videoTrack = peerConnectionFactory.createVideoTrack("100", videoSource);

        AudioTrack audioTrack = peerConnectionFactory.createAudioTrack("101", audioSource);

        String rtcLocalMediaStreamId = "102";
        mediaStream = peerConnectionFactory.createLocalMediaStream(rtcLocalMediaStreamId);
        // The same stream, carrying both tracks, is later added to both the local and the remote
        // peer.
        mediaStream.addTrack(audioTrack);
        mediaStream.addTrack(videoTrack);


        if (null != videoCapturer) {
            // Video capture settings:
            videoCapturer.startCapture(854, 480, 24);
        }

        // Polling stops again in onRoomDisconnected and in cleanup.
        startStatsPolling();
    }

    /**
     * Only logs; pausing does not touch the peers or capture.
     */
    public void pauseSession() {
        PvcUtils.logVerbose(TAG(), "pauseSession: ");
    }

    public void resumeSession() {
        PvcUtils.logVerbose(TAG(), "resumeSession: ");
        PvcUtils.logWarning(TAG(), "resumeSession: TEST: videoRoomApi.isWebSocketConnected: [ " + callbackListener.isWebSocketConnected() + " ]");
    }

    /**
     * Numbers are sent as strings paired by position with their keys, so a packet loss of 0.5f
     * goes out as "0.5" beside "packetLoss".
     */
    public void sendConnectionQualityData(final float packetLoss, final double jitter, final double roundTripTime) {
        PvcUtils.logVerbose(TAG(), "sendConnectionQualityData:" + "\n" +
                "\tpacketLoss   : [ " + packetLoss + " ]\n" +
                "\tjitter       : [ " + jitter + " ]\n" +
                "\troundTripTime: [ " + roundTripTime + " ]");

        String[] keys = new String[]{"method", "packetLoss", "jitter", "roundTripTime"};
        String[] values = new String[]{"updateNetworkStats", Float.toString(packetLoss), Double.toString(jitter), Double.toString(roundTripTime)};
        callbackListener.sendCustomRequest(keys, values, 158);
    }

    /**
     * Does nothing when no camera capturer exists; the null handler means no completion callback
     * is received.
     */
    public void switchCamera2() {
        PvcUtils.logVerbose(TAG(), "switchCamera: ");
        if (videoCapturer instanceof CameraVideoCapturer) {
            ((CameraVideoCapturer) videoCapturer).switchCamera(null);
        }
    }

    @Override
    public void onRoomNotification(RoomNotification roomNotification) {
        PvcUtils.logVerbose(TAG(), "onRoomNotification: " +
                "Method: " + roomNotification.getMethod());

        Map<String, Object> parameters = roomNotification.getParams();
        if (parameters != null) {
            PvcUtils.logVerbose(TAG(), "onRoomNotification: notification:" + roomNotification.toString());
            for (Map.Entry<String, Object> part : parameters.entrySet()) {
                PvcUtils.logVerbose(TAG(), "onRoomNotification: Key: " + part.getKey() + ":" + part.getValue().toString());
            }

            if (parameters.containsKey("sessionId")) {
                // A new connection has been established.
                if(callbackListener.isWebSocketConnected()) {
                    // The session id is taken only while the socket is connected. Non-hosts join
                    // at once; hosts join on roomReady instead.
                    this.sessionId = (String) parameters.get("sessionId");
                    if(!isHost) {
                        callbackListener.joinRoom(sessionId, "", false, 123);
                    }
                }
                return;
            }

            // The candidate is routed by endpointName: a match with sessionId goes to the local
            // publishing peer, a match with remoteParticipantId to the remote peer, and one
            // matching neither is dropped.
            if (roomNotification.getMethod().equals("iceCandidate")) {
                // Is this the correct user for this data?
                String sdpMid = Objects.requireNonNull(parameters.get("sdpMid")).toString();
                // The index may arrive as any number type; it is parsed from its string form, so a
                // Long 0 becomes "0" and then 0.
                int sdpMLineIndex = Integer.parseInt(Objects.requireNonNull(parameters.get("sdpMLineIndex")).toString());
                String sdp = Objects.requireNonNull(parameters.get("candidate")).toString();
                IceCandidate candidate = new IceCandidate(sdpMid, sdpMLineIndex, sdp);
                String partUuid = roomNotification.getParam("endpointName").toString();

                if (partUuid.equals(sessionId)) {
                    PeerConnectionRegistry.getSession(sessionId).addIceCandidate(candidate);
                }

                if (remoteParticipantId != null && !remoteParticipantId.isEmpty()) {
                    if (partUuid.equals(remoteParticipantId)) {
                        PeerConnectionRegistry.getSession(remoteParticipantId).addIceCandidate(candidate);
                    }
                }
            }

            // The "seconds" value must be a Long; another type makes the cast throw out of this
            // handler.
            if (roomNotification.getMethod().equals("timeRemaining")) {
                PvcUtils.logVerbose(TAG(), "method: TIME REMAINING: ");
                for (Map.Entry<String, Object> part : parameters.entrySet()) {
                    PvcUtils.logVerbose(TAG(), "Part: " + part.getKey() + ":" + part.getValue().toString());
                    if (part.getKey().equals("seconds")) {
                        // Update the call controls
                        Long seconds = (Long) part.getValue();
                        PvcUtils.logVerbose(TAG(), "onRoomNotification: timeRemaining: [ " + seconds + " ]");
                        if (seconds != null) {
                            // Converts to milliseconds, so 45 seconds becomes 45000.
                            callEvents.onTimeRemaining(seconds * 1000);
                        }
                    }
                }
            }

            // Only the "id" entry matters. An id already known is kept even if a different
            // publisher is announced, and the full remote setup then ends with a receive offer
            // (150).
            if (roomNotification.getMethod().equals("participantPublished")) {
                // Browse the provided JSON
                for (Map.Entry<String, Object> part : parameters.entrySet()) {
                    PvcUtils.logVerbose(TAG(), "onRoomNotification: Part: " + part.getKey() + ":" + part.getValue().toString());
                    // Currently, all we need to know is the session to subscribe/present to
                    if (part.getKey().equals("id")) {
                        if (remoteParticipantId == null || remoteParticipantId.isEmpty()) {
                            remoteParticipantId = part.getValue().toString();
                        }

                        if (!remoteParticipantId.isEmpty()) {
                            // This return leaves all of onRoomNotification, not just the loop; no
                            // later branch would match this method anyway.
                            if (remotePeersReady) return;

                            initializeRemotePeers();
                            createRemoteConnection();
                            addStreamsToRemotePeers();
                            createReceiveStreamOffer();
                            PvcUtils.logVerbose(TAG(), "onRoomNotification: Found participant: " + remoteParticipantId);
                        }
                    } else {
                        PvcUtils.logWarning(TAG(), "onRoomNotification: getMethod(): METHOD_PARTICIPANT_PUBLISHED\n" +
                                "\tnon-id key found: [ " + part.getKey() + " : " + part.getValue() + " ]");
                    }
                }
            }

            // Only records the id; the remote peer is built later, by participantPublished or
            // after the publish answer.
            if (roomNotification.getMethod().equals("participantJoined")) {
                // Browse the provided JSON
                PvcUtils.logVerbose("OneToOneCall", "Participant Joined");
                for (Map.Entry<String, Object> part : parameters.entrySet()) {
                    PvcUtils.logVerbose(TAG(), "onRoomNotification: Part: " + part.getKey() + ":" + part.getValue().toString());
                    // Currently, all we need to know is the session to subscribe/present to
                    if (part.getKey().equals("id")) {
                        if (remoteParticipantId == null || remoteParticipantId.isEmpty()) {
                            remoteParticipantId = part.getValue().toString();
                            PvcUtils.logWarning(TAG(), "onRoomNotification: participant missing");
                        }
                    }
                }
            }

            // Teardown requires that the leaving "name" matches remoteParticipantId and that its
            // session already has a video track; if the stream never arrived, nothing is cleared
            // and participantRemoved stays false.
            if (roomNotification.getMethod().equals("participantLeft")) {
                PvcUtils.logVerbose(TAG(), "onRoomNotification: A participant has left the call");
                String endName = roomNotification.getParam("name").toString();
                if (!participantRemoved && remoteParticipantId != null && !remoteParticipantId.isEmpty() && remoteParticipantId.equals(endName)) {
                    if (PeerConnectionRegistry.hasSession(remoteParticipantId) && PeerConnectionRegistry.getSession(remoteParticipantId).hasVideoTrack()) {
                        // Detach the remote renderer
                        PeerConnectionRegistry.getSession(remoteParticipantId).getVideoTrack().removeSink(remoteRenderers[0]);
                        remoteRenderers[0].clearImage();
                        if(PeerConnectionRegistry.getSession(remoteParticipantId) != null) {
                            PeerConnectionRegistry.getSession(remoteParticipantId).close();
                            PeerConnectionRegistry.removeSession(remoteParticipantId);
                        }
                        remoteParticipantId = null;
                        isSubscribing = false;
                        participantRemoved = true;
                    }
                }
            }

            // Unlike participantLeft, this tears down without requiring a video track, closing the
            // session through closeSession. onCallError is always called, even when the
            // participant was already removed.
            if (roomNotification.getMethod().equals("participantEvicted")) {
                PvcUtils.logWarning(TAG(), "onRoomNotification: Executing eviction");
                if (!participantRemoved) {
                    if (remoteParticipantId != null && !remoteParticipantId.isEmpty() && PeerConnectionRegistry.hasSession(remoteParticipantId) && PeerConnectionRegistry.getSession(remoteParticipantId).hasVideoTrack()) {
                        PeerConnectionRegistry.getSession(remoteParticipantId).getVideoTrack().removeSink(remoteRenderers[0]);
                    }

                    remoteRenderers[0].clearImage();
                    if(PeerConnectionRegistry.hasSession(remoteParticipantId)) {
                        PeerConnectionRegistry.closeSession(remoteParticipantId);
                    }
                    remoteParticipantId = null;
                    isSubscribing = false;
                    participantRemoved = true;
                }

                Integer reasonCode = null;
                try {
                    // A reason that is missing, not a Long, or outside int range (toIntExact
                    // throws) is logged and leaves reasonCode null; a Long 5 becomes 5.
                    reasonCode = Math.toIntExact((Long) roomNotification.getParam("reason"));
                    PvcUtils.logVerbose(TAG(), "onRoomNotification: reasonCode: " + reasonCode);
                } catch (Exception ex) {
                    PvcUtils.logStackTrace(ex);
                }
                // If eviction, end the call.
                callEvents.onCallError(reasonCode);
            }

            // The listener is told first; retainStream then decides whether the remote peer is
            // closed.
            if (roomNotification.getMethod().equals("stopSubscribing")) {
                PvcUtils.logVerbose(TAG(), "onRoomNotification: METHOD_STOP_SUBSCRIBING");
                Integer reasonCode = null;
                try {
                    reasonCode = Math.toIntExact((Long) roomNotification.getParam("reason"));
                    PvcUtils.logVerbose(TAG(), "onRoomNotification: reasonCode: " + reasonCode);
                } catch (Exception ex) {
                    PvcUtils.logStackTrace(ex);
                }
                PvcUtils.logVerbose(TAG(), "onRoomNotification: block code: [ " + reasonCode + " ]");
                callEvents.onSubscriptionStopped(reasonCode);

                // Without a readable retainStream flag the subscription is stopped
                try {
                    // "true" keeps the subscription; a missing value throws, and the catch then
                    // stops subscribing as well.
                    boolean retainStream = Boolean.parseBoolean(parameters.get("retainStream").toString());
                    PvcUtils.logVerbose("LT: OneToOneCall", "onRoomNotification: retainStream:  " + retainStream + " ]");
                    if (!retainStream) {
                        stopSubscribingLegacy();
                    }
                } catch (Exception e) {
                    stopSubscribingLegacy();
                }
            }

            // Rebuilds only when not subscribed, the participant is known and the session still
            // exists, such as after stopSubscribingLegacy closed it. initializeRemotePeers is not
            // called, so the existing session is reused. CONNECTED is reported in every case.
            if (roomNotification.getMethod().equals("startSubscribing")) {
                if (!isSubscribing && remoteParticipantId != null && !remoteParticipantId.isEmpty() && PeerConnectionRegistry.hasSession(remoteParticipantId)) {
                    PvcUtils.logVerbose(TAG(), "onRoomNotification: Found participant: " + remoteParticipantId);
                    createRemoteConnection();
                    addStreamsToRemotePeers();
                    createReceiveStreamOffer();
                }
                callEvents.onStateChanged(CallState.CONNECTED);

            }

            // Shares the join id 123, so the response goes through the same join handling; in this
            // class this is the only place a host joins.
            if (roomNotification.getMethod().equals("roomReady")) {
                // Join the room now that it is ready
                if (sessionId != null && !sessionId.isEmpty()) {
                    callbackListener.joinRoom(sessionId,"",false, 123);
                }
            }

            if (roomNotification.getMethod().equals("startGeolocation")) {
                // The cast fails for non-Long values; a missing frequency passes null on.
                Long onlyInTriggerableStateSeconds = (Long) roomNotification.getParam("frequency");
                callEvents.onGeolocationStarted(onlyInTriggerableStateSeconds, null);
            }

            if (roomNotification.getMethod().equals("stopGeolocation")) {
                callEvents.onGeolocationStopped();
            }
        }
    }

    @Override
    public void onRoomConnected() {
        PvcUtils.logVerbose(TAG(), "onRoomConnected: ");
    }

    /**
     * Branches on the request id echoed in the response. Every id other than 192 reaches the
     * answer construction below, but only 127 and 150 use it.
     */
    @Override
    public void onRoomResponse(RoomResponse response) {
        PvcUtils.logVerbose(TAG(), "onRoomResponse:\n" +
                "\tid:        [ " + response.getId() + " ]\n" +
                "\tsessionId: [ " + response.getSessionId() + " ]\n" +
                "\tusers: [\n\t" + response.getUsers() + " ]\n" +
                "\tsdpAnswer: [ " + response.getSdpAnswer() + " ]\n" +
                "\tmethod:    [ " + response.getMethod() + " ]\n" +
                "\trawResponse:\n\t" + response.getRawResponse());

        // The join response: it adjusts capture, picks the remote participant, collects ICE
        // servers and only then starts the WebRTC connections.
        if (response.getId() == 123) {
            PvcUtils.logVerbose(TAG(), "onRoomResponse: Joined room");

            try {
                JSONObject rawResponseJson = new JSONObject(response.getRawResponse());
                if (rawResponseJson.has("constraints")) {
                    JSONObject constraints = rawResponseJson.getJSONObject("constraints");
                    if (constraints.has("video")) {
                        JSONObject video = constraints.getJSONObject("video");
                        if (video.has("width") && video.has("height") && video.has("frameRate")) {
                            int width = video.getInt("width");
                            int height = video.getInt("height");
                            int frameRate = video.getInt("frameRate");
                            PvcUtils.logVerbose(TAG(), "onRoomResponse: altering resolution:\n" +
                                    "\treceivedWidth:     [ " + width + " ]\n" +
                                    "\treceivedHeight:    [ " + height + " ]\n" +
                                    "\treceivedFrameRate: [ " + frameRate + " ]");
                            // Replaces the default capture format, so width 640, height 360 and
                            // frameRate 15 would replace 854x480 at 24. A response lacking any of
                            // the three leaves capture unchanged.
                            this.videoCapturer.changeCaptureFormat(width, height, frameRate);
                        } else {
                            PvcUtils.logVerbose(TAG(), "onRoomResponse: TESTING: MISSING value in Height, Width, FrameRate");
                        }
                    } else {
                        PvcUtils.logVerbose(TAG(), "onRoomResponse: TESTING: NO video found");
                    }
                } else {
                    PvcUtils.logVerbose(TAG(), "onRoomResponse: TESTING: NO constraints found");
                }
            } catch (JSONException e) {
                PvcUtils.logError(TAG(), "onRoomResponse: error parsing raw room response JSON:\n\t" +
                        "[ " + e + " ]");
            }

            // Get the endpoints
            Map<String, Boolean> users = response.getUsers();
            if (users != null) {
                PvcUtils.logVerbose(TAG(), "User list is not null");
                // Find another active user to connect to
                for (Map.Entry<String, Boolean> user : users.entrySet()) {
                    // Takes the first entry the map yields whose value is true and whose key is
                    // not this session, and stops there.
                    if (user.getValue() && !user.getKey().equals(sessionId)) {
                        // At least one other user exists.
                        PvcUtils.logVerbose(TAG(), "VEZZ" + user.getKey());
                        remoteParticipantId = user.getKey();
                        break;
                    }
                }
            }

            try {
                // Each parsed server becomes a WebRTC ICE server with its credentials and a secure
                // TLS policy. The list is appended to, not replaced, and it is handed to every
                // registry session created afterwards.
                IceServers iceServerList = IceServers.parse(response.getRawResponse());
                for (IceServer iceServer : iceServerList.getIceServers()) {
                    PvcUtils.logError("OneToOneCall", iceServer.getUrls().toString());
                    PvcUtils.logError("OneToOneCall", iceServer.getUsername());

                    PeerConnection.IceServer server = PeerConnection.IceServer.builder(iceServer.getUrls())
                            .setUsername(iceServer.getUsername())
                            .setPassword(iceServer.getCredential())
                            .setTlsCertPolicy(PeerConnection.TlsCertPolicy.TLS_CERT_POLICY_SECURE)
                            .createIceServer();
                    iceServers.add(server);
                }
            } catch (Exception e) {
                PvcUtils.logStackTrace(e);
                // A parse failure ends handling before startWebRtcConnections, so no peer is built
                // for this join.
                return;
            }

            startWebRtcConnections();
        }

        if (response.getId() == 192) {
            PvcUtils.logVerbose(TAG(), "onRoomResponse: Successfully left room");
            return;
        }

        SessionDescription answer = new SessionDescription(SessionDescription.Type.ANSWER, response.getSdpAnswer());
        // The publish answer applies to the local session. Once it is accepted, a receive offer
        // follows only if a remote participant is already known; otherwise participantPublished
        // builds the remote side later.
        if (response.getId() == 127) {
            // Create receiving stream offer starter.
            PeerConnectionRegistry.getSession(sessionId).setRemoteDescription(answer, new PeerConnectionWrapper.RemoteDescriptionCallback() {
                @Override
                public void onSuccess() {
                    if (remoteParticipantId != null && !remoteParticipantId.isEmpty()) {
                        sendReceiveOffer(OneToOneCall.this);
                    }
                }

                @Override
                public void onFailure() {
                    PvcUtils.logError(TAG(), "onFailedProcessAnswer: ");
                }
            });
        }
        if (response.getId() == 150) {
            // Completes the receiving peer with the answer to the receive offer sent as request
            // 150.
            PeerConnectionRegistry.getSession(remoteParticipantId).setRemoteDescription(answer, new PeerConnectionWrapper.RemoteDescriptionCallback() {
                @Override
                public void onSuccess() {
                    PvcUtils.logVerbose(TAG(), "onAnswerProcessed: ");
                }

                @Override
                public void onFailure() {
                    PvcUtils.logError(TAG(), "onFailedProcessAnswer: ");
                }
            });
        }
    }

    @Override
    public void onRoomDisconnected() {
        PvcUtils.logVerbose(TAG(), "onRoomDisconnected: ");
        // Stops stats and passes 0 to onRating.
        stopStatsPolling();
        callEvents.onRating(0);
    }

    /**
     * Maps absolute error codes to readable text; any code not listed gets the default message.
     * 32019 and 32029 share one text.
     */
    public String errorMessageFor(int errorCode) {
        switch (errorCode) {
            case 32001:
                return "Failed to generate unique session id for connecting user";

            case 32002:
                return "Tried to create publisher endpoint but no pipeline provided";

            case 32003:
                return "Error creating publisher WebRtcEndpoint";

            case 32004:
                return "Failed to set TURN server for publisher endpoint";

            case 32005:
                return "Failed to start recorder for publisher endpoint";

            case 32006:
                return "Tried to create subscriber endpoint but no pipeline provided";

            case 32007:
                return "Error creating subscriber WebRtcEndpoint";

            case 32008:
                return "Failed to set TURN server for subscriber endpoint";

            case 32009:
                return "Connection to media server could not be established for video call";

            case 32013:
                return "Failed to join the room, preconditions temporarily unmet (e.g. no monitor present): wait and retry";

            case 32014:
                return "User is attempting to publish when not in a room";

            case 32019:
                return "Requesting user not in the same room as the requested user";

            case 32043:
                return "Connection to media server could not be established for demo";

            case 32029:
                return "Requesting user not in the same room as the requested user";

            case 32059:
                return "Failed to join the room, the visit is scheduled to have already ended: do not retry";

            case 32060:
                return "Failed to join the room, the connection has not been prepared with a visit to wait for: do not retry unless a demo call";

            case 32061:
                return "Failed to join the room, the visit cannot be found in the database: do not retry";

            case 32062:
                return "Failed to join the room, the database cannot be connected to to verify the validity of the visit the connection is waiting on: can wait and retry";

            case 32600:
                return "Invalid request - failed to provide connection details";

            default:
                return "DEFAULT: No message listed for this ErrorCode: consult Wiki.";
        }
    }

    @Override
    public void onRoomError(RoomError roomError) {
        // Negative codes are folded to positive, so -32009 is handled as 32009; Integer.MIN_VALUE
        // stays negative and lands in the default branch.
        int errorCode = Math.abs(roomError.getCode());

        String errorMessage = errorMessageFor(errorCode);
        PvcUtils.logError(TAG(), "onRoomError: error message:\n" +
                "\tErrorCode:     [ " + errorCode + " ]\n" +
                "\tError Message: [ " + errorMessage + " ]");

        // Connection, pipeline, request and visit-validity codes end the call through onCallError;
        // 32013 and 32014 are only logged; 32043 is a call error only for hosts; anything else,
        // including 32019 and 32029, is only logged.
        switch (errorCode) {
            // If we have failed to establish a connection for whatever reason
            case 32001:
            case 32002:
            case 32003:
            case 32004:
            case 32005:
            case 32006:
            case 32007:
            case 32008:
            case 32009:
            case 32600:
            case 32059:
            case 32060:
            case 32061:
            case 32062:
                callEvents.onCallError(errorCode);

                break;

            case 32013:
                PvcUtils.logError(TAG(), "onRoomError: Code " + errorCode + ". Failed to join room");
                break;

            case 32014:
                PvcUtils.logError(TAG(), "onRoomError: Code " + errorCode + ". Cannot publish if we have no entered a room.");
                break;

            case 32043:
                if (isHost) {
                    callEvents.onCallError(errorCode);
                }

                break;

            default:
                PvcUtils.logError(TAG(), "onRoomError: default: Code " + errorCode);
                break;
        }
    }

    /**
     * Releases in dependency order: stats, registry sessions, then sources and capturer, then the
     * factory they came from, then the renderers and finally the shared EGL context. The null
     * checks skip parts that were never created.
     */
    public void cleanup() {

        PvcUtils.logVerbose(TAG(), "cleanup: ");

        stopStatsPolling();

        if (peerConnectionFactory != null) {
            peerConnectionFactory.stopAecDump();
        }

        PeerConnectionRegistry.closeAll();

        // Make sure we dispose of these audio/video sources proactively.
        if (audioSource != null) {
            audioSource.dispose();
            audioSource = null;
        }

        if (videoCapturer != null) {
            try{
                // stopCapture may throw InterruptedException; it is logged so that dispose still
                // runs.
                videoCapturer.stopCapture();
            } catch (Exception e) {
                PvcUtils.logStackTrace(e);
            }
            videoCapturer.dispose();
            videoCapturer = null;
        }

        if (videoSource != null) {
            // Disposed after the capturer, which feeds frames into this source.
            videoSource.dispose();
            videoSource = null;
        }

        if (surfaceTextureHelper != null) {
            surfaceTextureHelper.dispose();
            surfaceTextureHelper = null;
        }

        if (peerConnectionFactory != null) {
            // The factory is disposed after all sessions and sources it created.
            peerConnectionFactory.dispose();
            peerConnectionFactory = null;
        }

        // Drop our renderers
        localRenderer = null;
        remoteRenderers[0] = null;

        // Release the EGL objects (log potential exceptions from
        // improperly sequenced dispose/cleanup actions).
        try {
            // Released last because the renderers, codecs and capture helper all used this
            // context; a failure is logged rather than thrown.
            eglBase.release();
        } catch (RuntimeException e) {
            PvcUtils.logErrorWithException(TAG(), "cleanup:  rootEglBase.release() failed: ", e);
        }

        // Stop peerConnectionFactory webrtc internal logging
        PeerConnectionFactory.stopInternalTracingCapture();
        PeerConnectionFactory.shutdownInternalTracer();
    }

    /**
     * Creates and starts the connection settings, then a CallEventListener that reports back to
     * this object as its RoomListener. The socket is opened with a "token" header only if not
     * already connected. The join response starts the WebRTC connections, so initializeMedia
     * should have run before this.
     */
    public void connectToRoom() {
        PvcUtils.logVerbose(TAG(), "connect: ");
        connectionSettings = new ConnectionSettings();
        connectionSettings.start();

        callbackListener = new CallEventListener(connectionSettings, name, this);
        Map<String, String> headers = new HashMap<>();
        headers.put("token", displayName);
        PvcUtils.logVerbose(TAG(), "connect: isWebSocketConnected: [ " + callbackListener.isWebSocketConnected() + " ]");
        if(!callbackListener.isWebSocketConnected()){
            callbackListener.connect(headers);
        }
    }


}
