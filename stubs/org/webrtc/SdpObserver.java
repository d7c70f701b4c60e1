/*
 * Stand-in for WebRTC's SdpObserver (org.webrtc, a media engine whose native code can't run here):
 * the callbacks of createOffer and setLocalDescription/setRemoteDescription.
 */
package org.webrtc;

public interface SdpObserver {
    void onCreateSuccess(SessionDescription sessionDescription);

    void onSetSuccess();

    void onCreateFailure(String error);

    void onSetFailure(String error);
}
