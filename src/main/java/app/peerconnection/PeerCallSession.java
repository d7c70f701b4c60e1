/*
 * Base state for a call session: context, WebRTC objects and renderers, plus periodic quality
 * polling on a dedicated HandlerThread. startStatsPolling creates the thread and handler if needed
 * and posts a StatsPoller. Each run looks up the PeerConnectionWrapper registered under sessionId,
 * asks it for stats, forwards rating and loss/jitter/rtt to the StatsListener, then reposts itself
 * 15 seconds later. stopStatsPolling clears pending runs and quits the thread, which ends the loop
 * because the poller stops reposting once the handler field is null.
 */
package app.peerconnection;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.LinkedList;

import org.webrtc.AudioSource;
import org.webrtc.EglBase;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

import connection.ConnectionSettings;
import room.CallEventListener;

public abstract class PeerCallSession {
    /**
     * Key the poller uses in PeerConnectionRegistry; the constructor does not set it, so it must
     * be assigned before polling can find a session.
     */
    public String sessionId;
    public String name;
    public String displayName;
    public Context context;

    public StatsListener statsListener;
    /**
     * Bound to statsThread's looper; both fields are null whenever polling is stopped.
     */
    private Handler statsHandler;
    private HandlerThread statsThread;

    public VideoCapturer videoCapturer;
    public ConnectionSettings connectionSettings;
    public LinkedList<PeerConnection.IceServer> iceServers = new LinkedList<>();
    public CallEventListener callbackListener;

    // WebRtc
    public PeerConnectionFactory peerConnectionFactory;
    public EglBase eglBase;
    public MediaStream mediaStream;
    public VideoSource videoSource;
    public AudioSource audioSource;
    public MediaConstraints videoConstraints;
    public MediaConstraints audioConstraints;
    public SurfaceTextureHelper surfaceTextureHelper;
    public VideoTrack videoTrack;

    // UI
    public SurfaceViewRenderer localRenderer;
    /**
     * Varargs, so this holds an empty array when no remote renderers are passed.
     */
    public SurfaceViewRenderer[] remoteRenderers;

    public PeerCallSession(
            Context context,
            String id,
            String displayName,
            StatsListener statsListener,
            SurfaceViewRenderer localRenderer,
            SurfaceViewRenderer... remoteRenderers
    ) {
        this.context = context;
        // The id argument is stored as name, not as sessionId.
        this.name = id;
        this.displayName = displayName;
        this.statsListener = statsListener;
        this.localRenderer = localRenderer;
        this.remoteRenderers = remoteRenderers;
    }

    private void startStatsThread() {
        // An existing thread is reused; the handler is checked separately so a thread left without
        // a handler still gets one.
        if (statsThread == null) {
            statsThread = new HandlerThread("userWebRtcStatsHandlerThread");
            statsThread.start();
        }

        if(statsHandler == null) {
            statsHandler = new Handler(statsThread.getLooper());
        }
    }

    private boolean isStatsThreadRunning() {
        return statsThread != null && statsHandler != null;
    }

    private void stopStatsThread() {
        if (statsHandler != null) {
            // Dropping pending callbacks removes the poller's delayed repost, so no further query
            // is issued after stop.
            statsHandler.removeCallbacksAndMessages(null);
            statsHandler = null;
        }

        if (statsThread != null) {
            // quitSafely lets messages already due finish but discards delayed ones, then ends the
            // looper.
            statsThread.quitSafely();
            statsThread = null;
        }
    }

    public void startStatsPolling() {
        if (!isStatsThreadRunning()) {
            startStatsThread();
        }
        // Each call posts a new poller, so two calls without a stop in between leave two loops,
        // each repeating every 15 seconds.
        statsHandler.post(new StatsPoller());
    }

    public void stopStatsPolling() {
        if (isStatsThreadRunning()) {
            stopStatsThread();
        }
    }

    private class StatsPoller implements Runnable {

        @Override
        public void run() {
            // When no wrapper is registered under sessionId, this run skips the query but still
            // reschedules.
            if (PeerConnectionRegistry.getSession(sessionId) != null) {
                PeerConnectionRegistry
                        .getSession(sessionId)
                        .getStats(new PeerConnectionWrapper.StatsObserver() {
                            @Override
                            public void onRating(int rating) {
                                statsListener.onRating(rating);
                            }

                            @Override
                            public void onQualityStats(float lossRate, double jitter, double rtt) {
                                statsListener.onStatsUpdated(lossRate, jitter, rtt);
                            }
                        });
            }

            // The field is read once into a local: after stopStatsPolling nulls it, this run does
            // not repost and the loop ends. The delay is 15,000 ms, i.e. 15 seconds.
            Handler handler = statsHandler;
            if (handler != null) {
                handler.postDelayed(this, 15_000);
            }
        }
    }

    public interface StatsListener {

        void onRating(int rating);

        void onIceConnectionChanged(PeerConnection.IceConnectionState iceConnectionState);

        void onStatsUpdated(float lossRate, double jitter, double rtt);
    }
}
