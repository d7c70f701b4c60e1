/*
 * Stand-in for WebRTC's CapturerObserver (org.webrtc, a media engine whose native code can't run
 * here): where a capturer hands its frames. The stand-in capturers make no frames.
 */
package org.webrtc;

public interface CapturerObserver {
}
