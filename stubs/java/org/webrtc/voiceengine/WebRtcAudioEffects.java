/* Stand-in for the WebRTC Android library (org.webrtc.voiceengine): queries the platform echo canceller (stubs/). */
package org.webrtc.voiceengine;

import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AudioEffect;

import java.util.UUID;

public final class WebRtcAudioEffects {
    /** The AOSP software echo canceller, which is not counted as a hardware one. */
    private static final UUID AOSP_ACOUSTIC_ECHO_CANCELER = UUID.fromString("bb392ec0-8d4d-11e0-a896-0002a5d5c51b");

    private WebRtcAudioEffects() {
    }

    /** True when the platform offers an echo-canceller effect. */
    public static boolean isAcousticEchoCancelerSupported() {
        return AcousticEchoCanceler.isAvailable();
    }

    public static boolean isAcousticEchoCancelerExcludedByUUID() {
        AudioEffect.Descriptor[] effects = AudioEffect.queryEffects();
        if (effects == null) {
            return false;
        }
        for (AudioEffect.Descriptor d : effects) {
            if (AudioEffect.EFFECT_TYPE_AEC.equals(d.type) && AOSP_ACOUSTIC_ECHO_CANCELER.equals(d.uuid)) {
                return true;
            }
        }
        return false;
    }
}
