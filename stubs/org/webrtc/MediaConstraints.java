/*
 * Stand-in for WebRTC's MediaConstraints (org.webrtc, a media engine whose native code can't run
 * here): key/value options for audio sources and offers. The stand-in peer connection reads
 * offerToReceiveAudio/offerToReceiveVideo from them; the audio keys have no effect.
 */
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class MediaConstraints {
    public static class KeyValuePair {
        private final String key;
        private final String value;

        public KeyValuePair(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }

    public final List<KeyValuePair> mandatory = new ArrayList<>();
}
