/*
 * Stand-in for WebRTC's AudioTrack (org.webrtc, a media engine whose native code can't run here):
 * a named audio track that carries no sound.
 */
package org.webrtc;

public class AudioTrack {
    private final String id;

    AudioTrack(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "AudioTrack[" + id + "]";
    }
}
