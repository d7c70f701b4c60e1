/*
 * Stand-in for WebRTC's DefaultVideoDecoderFactory (org.webrtc, a media engine whose native code
 * can't run here): the video decoders a factory offers. It decodes nothing.
 */
package org.webrtc;

public class DefaultVideoDecoderFactory {
    public DefaultVideoDecoderFactory(EglBase.Context eglContext) {
    }
}
