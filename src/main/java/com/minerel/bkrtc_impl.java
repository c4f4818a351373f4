/*
 * Java front end for a native RTC library. The static block loads the shared libraries when the
 * class initializes. Nearly every method is a native call keyed by stream, camera or channel ids,
 * and most return int codes defined on the native side. One lazily created instance holds an
 * EglBase made in the constructor, which Egl() exposes. Publish and play start calls return
 * StreamStatus, the video codec setters take VideoCodecInst, and AveSetSDKSink registers an
 * IAveObserver. Static helpers choose between the platform audio effects and WebRTC's software
 * audio processing.
 */
package com.minerel;

import android.content.Context;

import org.webrtc.EglBase;
import org.webrtc.voiceengine.WebRtcAudioEffects;
import org.webrtc.voiceengine.WebRtcAudioUtils;

public class bkrtc_impl {


    static {
        // The three libraries load in this order before any native method can run. If one is
        // missing, class initialization fails with UnsatisfiedLinkError.
        System.loadLibrary("c++_shared");
        System.loadLibrary("protobuf_lite.cr");
        System.loadLibrary("buka_rtc_sdk");
    }
    public native int AveGetSpeakerVolume();

    public native int AveGetMicVolume();

    public native int AveGetSpeechInputLevel();

    public native int AveGetSpeechOutputLevel(int channelId);

    public native void register(Context context);

    public native void unRegister();

    public native int AveCreate(boolean enableAudio,boolean enableVideo,int VoiceMode);

    public native int AveDestroy();

    /**
     * All parameters are positional primitives or strings, so callers must keep this exact order.
     * The native side builds the returned StreamStatus.
     */
    public native StreamStatus AveStartPublishStream(int camera_id, long vid, long aid, int width, int height, int maxFramerate, int video_type, int stream_id, int cameraRotation, int start_bitrate, int min_bitrate, String pushUrl, String userToken, int udpOverTcp);

    /**
     * The play counterpart of publish: it takes separate aid and vid ids for the portrait and the
     * screen, plus the play URL and token, and returns a StreamStatus.
     */
    public native StreamStatus  AveStartPlayStream(int stream_id, long peer_id, long portrait_id_aid, long screen_id, long portrait_id_vid, int screen_width, int screen_height, int max_framerate, int start_bitrate, int min_bitrate, int play_video_type, String playUrl, String userToken, int udpOverTcp);

    public native int AveStartRendererVideo(int stream_id, long window_id);

    public native int AveStopRendererVideo(int stream_id, Object renderer);

    public native int AveStopPublishStream(int stream_id, int camera_id, long aid, long vid);

    public native int AveStopPlayStream(int stream_id, int window_id, long screen_id, long portrait_id);

    public native int AveAudioSendPause(int stream_id, boolean pause);

    public native int AveExternalPcmCapture(int stream_id, boolean enable);

    /**
     * Mixes caller PCM into a stream. len gives how many bytes of data to use, and sampling_rate
     * and channel describe the format.
     */
    public native int AveInPutPCMToMix(byte[] data, int streamid, int sampling_rate, int len, int channel, int echo_present_time);

    /**
     * Restarts publishing with the given ids, URL and token. The replay call below is the matching
     * one for playing.
     */
    public native int AveRePublish(int repeat, long vid, long aid, String pushUrl, String userToken, int udpOverTcp);

    public native int AveRePlay(int repeat, long vid, long aid, String playUrl, String userToken, int udpOverTcp);

    public native int AveSetAudioSendCodec(int stream_id, int type);

    /**
     * Sends the VideoCodecInst fields (size, frame rate, bitrates, plName, useX264) to native code
     * for the given stream.
     */
    public native int AveSetVideoSendCodec(int stream_id, int type, VideoCodecInst info);

    public native int AveSetVideoReceiveCodec(int stream_id, int type,VideoCodecInst info);

    public native int AveSetInputMute(int stream_id, boolean enable);

    public native int AveStartVideoCapture(int camera_id, int stream_id, Object renderer);

    public native int AveStopVideoCapture(int stream_id, int camera_id);

    public native int AveStartVideoFakeCapture(int camera_id, int stream_id, Object renderer);

    public native int AveStopVideoFakeCapture(int stream_id);

    public native int AveOnVideoCaptureFrame(int stream_id, byte[] data, int data_len, int target_width, int target_height, int rotation);

    public native int AveSetSpeakerVolume(int value);

    public native int AveSetMicVolume(int value);

    public native int AveSetTraceFilter(int filter);

    public native int AveEnableMixMicMute(int stream_id, boolean enable);

    public native int AveEnableRemotePCMToMix(int stream_id, boolean enable);

    public native int AveStopPreviewVideo(int streamid, int cameratype);

    public native int AveEnableYUVToMix(int stream_id, boolean enable);

    public native int AveEnablePCMToMix(int stream_id, boolean enable);

    public native int AveSetMixVolumeScaling(float value);

    public native int AveStartUDPRecord(int streamId, long vid, long aid, String path);

    public native int AveStopUDPRecord(int streamId, long vid, long aid);

    public native int AveStartAudioSend(int channelId);

    public native int AveStopAudioSend(int channelId);

    public native int AveStartAudioReceive(int channelId);

    public native int AveStopAudioReceive(int channelId);


    public native int AveSetRotateCapturedFrames(int streamId ,int value);

    public native String AveGetSDKVersion();

    public native int AveStartAudioPlayout(int streamid);

    public native int AveStopAudioPlayout(int streamid);

    public native int AveStartUDPLive(int streamId,long vid, long aid);

    public native int AveStopUDPLive(int streamId, long vid, long macId);

    /**
     * Registers the object whose class holds the event handlers that forward to BukaSDKManager
     * listeners.
     */
    public native int AveSetSDKSink(IAveObserver value);

    public native int AveSendRtcpStatus(int streamId, int cumulativeLost, int fractionLost, int jitter);

    public native int AveSetUserId(String appkey);

    public native int AveCloseAudioRecordingDevice(int streamId, int deviceId);

    public native int AveOpenPlayoutDevice(int streamId, String deviceName);

    public native int AveClosePlayoutDevice(int streamId, int deviceId);

    public native int AveOpenVideoDevice(int streamId, int cameraId, int w, int h, int mFps, Object mSufaceTextureHelper);

    public native int AveCloseVideoDevice(int streamId, int cameraid);

    public native int AveSetRecordingDevice(int streamId);

    public native int AveSetPlayoutDevice(int streamId);

    public native int AveOpenAudioRecordingDevice(int streamId);

    public native boolean AveBuiltInAECIsAvailable();

    public native int AveEnableWebrtcAec(boolean enable);

    public native int AveEnableBuiltInAEC(boolean enable);

    public native int AveEnableBeautifying(boolean enable);
    public native int AveSetBeautifyingLevel(float level);

    /**
     * The constructor is private, so instances come only from GetInstance. EglBase.create() runs
     * here, so the first GetInstance call also creates the EGL context.
     */
    private bkrtc_impl() {
        eglBase1 = EglBase.create();
    }

    public EglBase Egl() {
        return eglBase1;
    }

    public native int AveSetLoudspeakerStatus(boolean enable);


    private static bkrtc_impl __pInstance = null;

    /**
     * This field is declared after the constructor, but its null initializer runs before the
     * constructor body, so the EglBase assigned there is kept.
     */
    private EglBase eglBase1 = null;


    /**
     * GetInstance has no locking, so the first call must come from a single thread; otherwise two
     * instances, each with its own EglBase, could be built.
     */
    public static bkrtc_impl GetInstance() {
        if (__pInstance == null)
            __pInstance = new bkrtc_impl();

        return __pInstance;
    }

    public static void SetAudioProcessUseHardware(boolean enable){
        // Passing true turns off the WebRTC-based echo canceler and noise suppressor so the
        // platform effects are used; passing false turns the WebRTC ones back on.
        WebRtcAudioUtils.setWebRtcBasedAcousticEchoCanceler(!enable);
        WebRtcAudioUtils.setWebRtcBasedNoiseSuppressor(!enable);
    }

    public static boolean isAcousticEchoCancelerSupported(){
        // Delegates to WebRtcAudioEffects, which checks whether the device offers a platform
        // acoustic echo canceler.
        return WebRtcAudioEffects.isAcousticEchoCancelerSupported();
    }

    public static boolean isAcousticEchoCancelerExcludedByUUID(){
        // Also delegates to WebRtcAudioEffects, which reports whether the platform echo canceler
        // is excluded by its effect UUID.
        return WebRtcAudioEffects.isAcousticEchoCancelerExcludedByUUID();
    }
}
