/*
 * Stand-in for WebRTC's SessionDescription (org.webrtc, a media engine whose native code can't run
 * here): an SDP offer or answer as plain text.
 */
package org.webrtc;

public class SessionDescription {
    public enum Type {
        OFFER,
        PRANSWER,
        ANSWER
    }

    public final Type type;
    public final String description;

    public SessionDescription(Type type, String description) {
        this.type = type;
        this.description = description;
    }
}
