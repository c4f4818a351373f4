/*
 * Relays media callbacks unchanged to each registered MediaListener: frames, PCM audio, bandwidth
 * counters, RTCP figures, volume levels and log lines. Each method walks the listener list by
 * index, reading its size again on each pass, and hands the same arguments to every listener in
 * registration order. No state is kept here beyond the inherited listener list.
 */
package tv.buka.sdk.manager.secret;

import java.nio.ByteBuffer;

import tv.buka.sdk.listener.MediaListener;
import tv.buka.sdk.manager.Manager;

public class BaseMediaManager extends Manager<MediaListener> {

    /**
     * The same data array goes to every listener, so a listener that writes into it changes what
     * later listeners receive.
     */
    protected void onOutAveLocalYuv(byte[] data, int w, int h, int rotate, int color_format) {
        for (int i = 0; i < getListenerArr().size(); i++) {
            getListenerArr().get(i).outAveLocalYuv(data, w, h, rotate, color_format);
        }
    }

    protected void onOutAveRemoteYuv(byte[] data, int w, int h, int rotate, int color_format) {
        for (int i = 0; i < getListenerArr().size(); i++) {
            getListenerArr().get(i).outAveRemoteYuv(data, w, h, rotate, color_format);
        }
    }

    protected void onOutAveLocalPcm(final int sampleRate, final int bytesPerSample) {
        for (int i = 0; i < getListenerArr().size(); i++) {
            getListenerArr().get(i).outAveLocalPcm(sampleRate, bytesPerSample);
        }
    }

    protected void onOutAveRemotePcm(final int sampleRate, final int bytesPerSample) {
        for (int i = 0; i < getListenerArr().size(); i++) {
            getListenerArr().get(i).outAveRemotePcm(sampleRate, bytesPerSample);
        }
    }

    protected void onOutAveBandwidth(final long bytesSent, long bytesReceived) {
        for (int i = 0; i < getListenerArr().size(); i++) {
            getListenerArr().get(i).outAveBandwidth(bytesSent, bytesReceived);
        }
    }

    protected void onOutAveStreamBandwidth(final long bytesSent, long bytesReceived) {
        for (int i = 0; i < getListenerArr().size(); i++) {
            getListenerArr().get(i).outAveStreamBandwidth(bytesSent, bytesReceived);
        }
    }

    protected void onOutAveAlarmLog(int level, int id, String log, int errorid) {
        for (int i = 0; i < getListenerArr().size(); i++) {
            getListenerArr().get(i).outAveAlarmLog(level, id, log, errorid);
        }
    }

    protected void onRtcpStatus(int downlossrate, int uplossrate, int rtcpdl, int rtcpload, boolean sendable) {
        for (int i = 0; i < getListenerArr().size(); i++) {
            getListenerArr().get(i).onRtcpStatus(downlossrate, uplossrate, rtcpdl, rtcpload, sendable);
        }
    }

    protected void onRemoteVolumeLevel(final int uid, final int volumeSize) {
        for (int i = 0; i < getListenerArr().size(); i++) {
            getListenerArr().get(i).onRemoteVolumeLevel(uid, volumeSize);
        }
    }

    /**
     * The same ByteBuffer instance is passed to each listener, so a listener that reads with
     * relative gets moves the position that the next listener sees.
     */
    protected void onRemotePcm(final int size, final int sampleRate, ByteBuffer byteBuffer, final int uid) {
        for (int i = 0; i < getListenerArr().size(); i++) {
            getListenerArr().get(i).onRemotePcm(size, sampleRate, byteBuffer, uid);
        }
    }

    protected void onLocalPcm(final int type, final int sampleRate, ByteBuffer byteBuffer, final int size) {
        for (int i = 0; i < getListenerArr().size(); i++) {
            getListenerArr().get(i).onLocalPcm(type, sampleRate, byteBuffer, size);
        }
    }

    /**
     * This overload takes a byte array; its parameters come in the same order as the buffer form:
     * type, sampleRate, data, size.
     */
    protected void onLocalPcm(final int type, final int sampleRate, byte[] bytes, final int size) {
        for (int i = 0; i < getListenerArr().size(); i++) {
            getListenerArr().get(i).onLocalPcm(type, sampleRate, bytes, size);
        }
    }

    /**
     * The buffer form of onRemotePcm takes size first and uid last, but this byte-array form takes
     * type first and size last, so callers must match the argument order to the overload they use.
     */
    protected void onRemotePcm(final int type, final int sampleRate, byte[] bytes, final int size) {
        for (int i = 0; i < getListenerArr().size(); i++) {
            getListenerArr().get(i).onRemotePcm(type, sampleRate, bytes, size);
        }
    }

    /**
     * Forwards trace log entries; the content string is not checked or filtered here.
     */
    protected void onTraceLog(int log_size, int log_type, String log_content, int page_id) {
        for (int i = 0; i < getListenerArr().size(); i++) {
            getListenerArr().get(i).onTraceLog(log_size, log_type, log_content, page_id);
        }
    }
}
