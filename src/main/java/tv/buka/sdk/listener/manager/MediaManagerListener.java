/*
 * Media manager contract for publishing local camera and microphone streams and playing remote
 * ones, with WebRTC SurfaceViewRenderer views on Android. Streams are keyed by an aid and vid
 * pair. Play and publish results come back through ReceiptListener callbacks that carry a renderer
 * or a Stream. The contract also covers lifecycle hooks, mute, volume and speaker routing, camera
 * switching, and camera preview size queries.
 */
package tv.buka.sdk.listener.manager;

import android.app.Activity;
import android.hardware.Camera;

import java.util.List;

import org.webrtc.SurfaceViewRenderer;

import tv.buka.sdk.entity.Status;
import tv.buka.sdk.entity.Stream;
import tv.buka.sdk.listener.ReceiptListener;

public interface MediaManagerListener {

    void onStart();

    void onStop();

    boolean isPublish();

    boolean isPlay();

    /**
     * The forms with aid and vid ask about one stream; the no-argument forms take no such key.
     */
    boolean isPublish(long aid, long vid);

    boolean isPlay(long aid, long vid);

    void setUserName(String userName);

    void setRoomName(String roomName);

    void setInputMute(Stream stream, boolean mute);

    Stream getStreamByStatus(Status status);

    Stream getStreamByStreamId(int streamId);

    /**
     * markId takes a count and an extend string, and returns a list of Long values through its
     * receipt.
     */
    void markId(int num, String indexExtend, ReceiptListener<List<Long>> receiptListener);

    void startPlay(long aid, long vid, ReceiptListener<SurfaceViewRenderer> receiptListener);

    /**
     * wantVideo and wantAudio choose which tracks to play; the shorter overload leaves them out.
     */
    void startPlay(long aid, long vid, boolean wantVideo, boolean wantAudio, ReceiptListener<SurfaceViewRenderer> receiptListener);

    void stopPlay(long aid, long vid, ReceiptListener<SurfaceViewRenderer> receiptListener);

    void startPulish(String statusExtend, ReceiptListener<Stream> receiptListener);

    /**
     * These overloads grow from an extend string only, to a camera id with track flags, to full
     * capture settings.
     */
    void startPulish(int cameraId, boolean hasVideo, boolean hasAudio, String statusExtend, ReceiptListener<Stream> receiptListener);

    /**
     * Width comes before height here, and only the maximum bitrate is given.
     */
    void startPulish(int content_type, int cameraId, int rotation, boolean hasVideo, boolean hasAudio, String statusExtend,
                     int width, int height, int maxBitrate, int framerate, ReceiptListener<Stream> receiptListener);

    void stopPulish(long aid, long vid, ReceiptListener<SurfaceViewRenderer> receiptListener);

    void stopPublish(ReceiptListener<SurfaceViewRenderer> receiptListener);

    void addPublishStatus(long aid, long vid, ReceiptListener<String> receiptListener);

    void switchCamera(long vid, int newCameraId);

    /**
     * The input level can be asked for one aid, or with no argument.
     */
    int GetSpeechInputLevel(long aid);

    int GetSpeechInputLevel();

    int getSpeechOutputLevel(long aid, long vid, ReceiptListener<Object> receiptListener);

    void setSpeakerVolume(int level);

    void setMicVolume(int level);

    void microSpeaker(Activity activity);

    void loudSpeaker(Activity activity);

    void setMediaShouldRecord(boolean should);

    /**
     * These take the aid or the vid of a published stream, not a stream id.
     */
    boolean startAudioPublish(long aid);

    boolean stopAudioPublish(long aid);

    boolean startVideoPublish(long vid);

    boolean stopVideoPublish(long vid);

    boolean isSupportedPreviewSizes(int cameraId, int width, int height);

    List<Camera.Size> getSupportedPreviewSizes(int cameraId);

}
