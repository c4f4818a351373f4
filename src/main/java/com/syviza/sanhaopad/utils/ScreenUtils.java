package com.syviza.sanhaopad.utils;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.WindowManager;

/**
 * Screen size in pixels, the two volumes shown in the classroom settings (voice: the media
 * stream, call: the voice-call stream) and the window brightness.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    private static AudioManager getAudioManager(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static int getCurrentVoice(Context context) {
        return getAudioManager(context).getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public static int getMaxVoice(Context context) {
        return getAudioManager(context).getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public static void setVoice(Context context, int volume) {
        getAudioManager(context).setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    public static int getCurrentCall(Context context) {
        return getAudioManager(context).getStreamVolume(AudioManager.STREAM_VOICE_CALL);
    }

    public static int getMaxCall(Context context) {
        return getAudioManager(context).getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
    }

    public static void setCall(Context context, int volume) {
        getAudioManager(context).setStreamVolume(AudioManager.STREAM_VOICE_CALL, volume, 0);
    }

    /**
     * Sets this activity's window brightness, 0..255 (the system setting is left alone).
     */
    public static void changeAppBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = brightness / 255f;
        activity.getWindow().setAttributes(lp);
    }
}
