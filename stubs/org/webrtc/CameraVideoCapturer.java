/*
 * Stand-in for WebRTC's CameraVideoCapturer (org.webrtc, a media engine whose native code can't
 * run here): a camera as a video source, which can switch between the device's cameras.
 */
package org.webrtc;

public interface CameraVideoCapturer extends VideoCapturer {
    /** The app passes null for the switch handler, so its type is left open. */
    void switchCamera(Object switchEventsHandler);
}
