/*
 * Callbacks for media data and statistics: local and remote PCM audio, YUV video frames, volume
 * levels, log messages, bandwidth figures, and RTCP loss and jitter reports. PCM comes in two
 * overload forms, a byte array with its size or a ByteBuffer with a length, so an implementer must
 * handle both.
 */
package tv.buka.sdk.listener;

import java.nio.ByteBuffer;

public interface MediaListener {

    void onLocalPcm(int streamId, int pcmStreamId, byte[] pcmData, int pcmData_size);

    void onLocalPcm(int streamId, int pcmStreamId, ByteBuffer audioBuffer, int length);

    void onRemotePcm(int streamId, int pcmStreamId, byte[] pcmData, int pcmData_size);

    void onRemotePcm(int streamId, int pcmStreamId, ByteBuffer audioBuffer, int length);

    void onRemoteVolumeLevel(int streamId, int level);

    void onTraceLog(int id, int level, String msg, int length);

    /**
     * The outAve callbacks carry either a per-stream level or a frame buffer with width, height,
     * stride and size.
     */
    void outAveLocalPcm(int streamId, int level);

    void outAveLocalYuv(byte[] data, int width, int height, int stride, int size);

    void outAveRemotePcm(int streamId, int level);

    void outAveRemoteYuv(byte[] data, int width, int height, int stride, int size);

    void outAveAlarmLog(int id, int level, String msg, int length);

    void outAveBandwidth(long bKbps, long tabKbps);

    void outAveStreamBandwidth(long bKbps, long tabKbps);

    void onRtcpStatus(int cfg_streamId, int fractionLost, int lost, int jitter, boolean isInput);

}
