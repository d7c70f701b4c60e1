/*
 * Stand-in for WebRTC's SurfaceViewRenderer (org.webrtc, a media engine whose native code can't
 * run here): the view a video track is drawn into. It is a plain SurfaceView that layouts can
 * hold; with no media engine nothing is drawn on it.
 */
package org.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class SurfaceViewRenderer extends SurfaceView implements VideoSink {
    private boolean mirror;

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The app passes null for the renderer events, so their type is left open. */
    public void init(EglBase.Context sharedContext, Object rendererEvents) {
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void clearImage() {
    }
}
