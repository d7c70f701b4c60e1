/*
 * Base SdpObserver that logs each create and set outcome under "KSdpObserver". The wrapper's
 * anonymous subclasses call super first, so the log line comes before their own callbacks.
 */
package app.peerconnection;

import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

public class SdpObserverLogger implements SdpObserver {
    private String tag = "KSdpObserver";

    @Override
    public void onCreateFailure(String s) {
        // The failure text from WebRTC is appended after the slash.
        WebRtcLogger.log(tag, "on create failure /" + s);
    }

    @Override
    public void onCreateSuccess(SessionDescription sessionDescription) {
        WebRtcLogger.log(tag, "create success");
    }

    @Override
    public void onSetFailure(String s) {
        WebRtcLogger.log(tag, "on set failure /" + s);
    }

    @Override
    public void onSetSuccess() {
        WebRtcLogger.log(tag, "on set success");
    }
}
