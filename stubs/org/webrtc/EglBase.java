/*
 * Stand-in for WebRTC's EglBase (org.webrtc, a media engine whose native code can't run here): the
 * shared GL context that renderers and codecs are created with. No GL context is made; the object
 * only carries the calls the app makes.
 */
package org.webrtc;

public class EglBase {
    public interface Context {
    }

    private final Context context = new Context() {
    };

    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return context;
    }

    public void release() {
    }
}
