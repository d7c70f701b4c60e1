/*
 * Stand-in for WebRTC's VideoSink (org.webrtc, a media engine whose native code can't run here):
 * what a video track renders into. The stand-in carries no frames, so it has no members.
 */
package org.webrtc;

public interface VideoSink {
}
