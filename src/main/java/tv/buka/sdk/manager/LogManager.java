/*
 * Fans an error report out to every registered LogListener in registration order; the one-argument
 * form sends the fixed codes 5 and 0 along with the message.
 */
package tv.buka.sdk.manager;

import tv.buka.sdk.listener.LogListener;

public class LogManager extends Manager<LogListener> {

    public void onSecretError(int audio_error, int video_error, String msg) {
        for (int i = 0; i < getListenerArr().size(); i++) {
            getListenerArr().get(i).onError(audio_error, video_error, msg);
        }
    }

    public void onSecretError(String msg) {
        for (int i = 0; i < getListenerArr().size(); i++) {
            getListenerArr().get(i).onError(5, 0, msg);
        }
    }

}
