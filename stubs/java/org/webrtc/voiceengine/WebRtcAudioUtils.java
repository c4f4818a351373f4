/* Stand-in for the WebRTC Android library (org.webrtc.voiceengine): software audio-processing switches (stubs/). */
package org.webrtc.voiceengine;

public final class WebRtcAudioUtils {
    /**
     * Stored only: unlike the library, this stub has no getters that read these switches back, so
     * setting them changes nothing.
     */
    private static boolean useWebRtcBasedAcousticEchoCanceler;
    private static boolean useWebRtcBasedNoiseSuppressor;

    private WebRtcAudioUtils() {
    }

    public static synchronized void setWebRtcBasedAcousticEchoCanceler(boolean enable) {
        useWebRtcBasedAcousticEchoCanceler = enable;
    }

    public static synchronized void setWebRtcBasedNoiseSuppressor(boolean enable) {
        useWebRtcBasedNoiseSuppressor = enable;
    }
}
