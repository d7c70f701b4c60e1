/*
 * Debug logging gate for the whole package: messages are dropped unless setEnabled(true) was
 * called, and it starts disabled.
 */
package app.peerconnection;

import android.util.Log;

public class WebRtcLogger {
    private static boolean enabled = false;

    static void log(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void setEnabled(boolean enabled) {
        WebRtcLogger.enabled = enabled;
    }
}
