/*
 * Stand-in for WebRTC's legacy WebRtcAudioUtils (org.webrtc.voiceengine, a media engine whose
 * native code can't run here): switches for the engine's own echo canceller, noise suppressor and
 * gain control. With no audio they have nothing to switch.
 */
package org.webrtc.voiceengine;

public final class WebRtcAudioUtils {
    private WebRtcAudioUtils() {
    }

    public static void setWebRtcBasedAcousticEchoCanceler(boolean enable) {
    }

    public static void setWebRtcBasedNoiseSuppressor(boolean enable) {
    }

    public static void setWebRtcBasedAutomaticGainControl(boolean enable) {
    }
}
