/*
 * Stand-in for WebRTC's DefaultVideoEncoderFactory (org.webrtc, a media engine whose native code
 * can't run here): the video encoders a factory offers. It encodes nothing.
 */
package org.webrtc;

public class DefaultVideoEncoderFactory {
    public DefaultVideoEncoderFactory(EglBase.Context eglContext, boolean enableIntelVp8Encoder, boolean enableH264HighProfile) {
    }
}
