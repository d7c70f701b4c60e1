/*
 * Stand-in for WebRTC's AudioSource (org.webrtc, a media engine whose native code can't run here):
 * the microphone as a source an audio track is made from. It records nothing.
 */
package org.webrtc;

public class AudioSource {
    AudioSource() {
    }

    public void dispose() {
    }
}
