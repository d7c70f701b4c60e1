/*
 * Stand-in for WebRTC's AudioDeviceModule (org.webrtc.audio, a media engine whose native code
 * can't run here): the device's microphone and speaker as the engine uses them.
 */
package org.webrtc.audio;

public interface AudioDeviceModule {
    void release();
}
