/*
 * Stand-in for WebRTC's Camera1Enumerator (org.webrtc, a media engine whose native code can't run
 * here): a device with a back and a front camera, whose capturers capture nothing but keep the
 * format and the camera they were set to, so the app's camera paths (start, format change from
 * the room, switch, stop) all run.
 */
package org.webrtc;

import android.content.Context;

public class Camera1Enumerator implements CameraEnumerator {
    private static final String[] DEVICE_NAMES = {"back", "front"};

    @Override
    public String[] getDeviceNames() {
        return DEVICE_NAMES.clone();
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        return "front".equals(deviceName);
    }

    @Override
    public CameraVideoCapturer createCapturer(String deviceName, Object eventsHandler) {
        return new Capturer(deviceName);
    }

    private static class Capturer implements CameraVideoCapturer {
        private String deviceName;
        private boolean capturing;
        private int width;
        private int height;
        private int framerate;

        Capturer(String deviceName) {
            this.deviceName = deviceName;
        }

        @Override
        public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context, CapturerObserver capturerObserver) {
        }

        @Override
        public void startCapture(int width, int height, int framerate) {
            capturing = true;
            changeCaptureFormat(width, height, framerate);
        }

        @Override
        public void stopCapture() {
            capturing = false;
        }

        @Override
        public void changeCaptureFormat(int width, int height, int framerate) {
            this.width = width;
            this.height = height;
            this.framerate = framerate;
        }

        @Override
        public void dispose() {
            capturing = false;
        }

        @Override
        public boolean isScreencast() {
            return false;
        }

        @Override
        public void switchCamera(Object switchEventsHandler) {
            deviceName = "front".equals(deviceName) ? "back" : "front";
        }

        @Override
        public String toString() {
            return "Capturer[" + deviceName + ", " + width + "x" + height + "@" + framerate + (capturing ? ", capturing" : "") + "]";
        }
    }
}
