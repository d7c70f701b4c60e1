/*
 * Stand-in for WebRTC's SurfaceTextureHelper (org.webrtc, a media engine whose native code can't
 * run here): the texture and thread a capturer delivers frames on. Nothing is created.
 */
package org.webrtc;

public class SurfaceTextureHelper {
    private SurfaceTextureHelper() {
    }

    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        return new SurfaceTextureHelper();
    }

    public void dispose() {
    }
}
