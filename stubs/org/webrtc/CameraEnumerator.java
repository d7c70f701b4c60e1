/*
 * Stand-in for WebRTC's CameraEnumerator (org.webrtc, a media engine whose native code can't run
 * here): lists the device's cameras and makes capturers for them.
 */
package org.webrtc;

public interface CameraEnumerator {
    String[] getDeviceNames();

    boolean isFrontFacing(String deviceName);

    /** The app passes null for the camera events handler, so its type is left open. */
    CameraVideoCapturer createCapturer(String deviceName, Object eventsHandler);
}
