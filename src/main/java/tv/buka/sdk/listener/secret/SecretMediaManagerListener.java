/*
 * Media callbacks that mirror MediaListener one for one under an onSecret prefix. They cover PCM
 * in byte array and ByteBuffer forms, YUV frames, levels, logs, bandwidth and RTCP reports. The
 * mapping is by name: onTraceLog becomes onSecretTraceLog, outAveAlarmLog becomes
 * onSecretOutAveAlarmLog, and the same holds for each of the others.
 */
package tv.buka.sdk.listener.secret;

import java.nio.ByteBuffer;

public interface SecretMediaManagerListener {
    void onSecretTraceLog(int id, int level, String msg, int length);

    void onSecretOutAveAlarmLog(int id, int level, String msg, int length);

    void onSecretOutAveBandwidth(long bKbps, long tabKbps);

    void onSecretOutAveStreamBandwidth(long bKbps, long tabKbps);

    void onSecretRemotePcm(int streamId, int pcmStreamId, byte[] pcmData, int pcmData_size);

    void onSecretRemotePcm(int streamId, int pcmStreamId, ByteBuffer audioBuffer, int length);

    void onSecretOutAveLocalYuv(byte[] data, int width, int height, int stride, int size);

    void onSecretOutAveRemoteYuv(byte[] data, int width, int height, int stride, int size);

    void onSecretOutAveLocalPcm(int streamId, int level);

    void onSecretOutAveRemotePcm(int streamId, int level);

    void onSecretLocalPcm(int streamId, int pcmStreamId, byte[] pcmData, int pcmData_size);

    void onSecretLocalPcm(int streamId, int pcmStreamId, ByteBuffer audioBuffer, int length);

    void onSecretRtcpStatus(int cfg_streamId, int fractionLost, int lost, int jitter, boolean isInput);

    void onSecretRemoteVolumeLevel(int streamId, int level);
}
