/*
 * Stand-in for WebRTC's DataChannel (org.webrtc, a media engine whose native code can't run here):
 * named by PeerConnection.Observer only; the app opens no data channels.
 */
package org.webrtc;

public class DataChannel {
}
