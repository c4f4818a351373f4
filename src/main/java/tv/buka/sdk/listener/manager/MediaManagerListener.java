package tv.buka.sdk.listener.manager;

import android.app.Activity;
import android.hardware.Camera;

import java.util.List;

import org.webrtc.SurfaceViewRenderer;

import tv.buka.sdk.entity.Status;
import tv.buka.sdk.entity.Stream;
import tv.buka.sdk.listener.ReceiptListener;

/**
 * Unlike the other managers, this does not extend ManagerListener, so listeners are not added
 * through it.
 */
public interface MediaManagerListener {

    void onStart();

    void onStop();

    boolean isPublish();

    boolean isPlay();

    /**
     * The forms with userId and statusId ask about one stream; the no-argument forms take no such
     * key.
     */
    boolean isPublish(long userId, long statusId);

    boolean isPlay(long userId, long statusId);

    void setUserName(String userName);

    void setRoomName(String roomName);

    void setInputMute(Stream stream, boolean on);

    Stream getStreamByStatus(Status status);

    Stream getStreamByStreamId(int streamId);

    void markId(int markType, String markId, ReceiptListener<List<Long>> receiptListener);

    /**
     * On success the listener gets the SurfaceViewRenderer of the played stream.
     */
    void startPlay(long userId, long statusId, ReceiptListener<SurfaceViewRenderer> receiptListener);

    void startPlay(long userId, long statusId, boolean muteAudio, boolean muteVideo, ReceiptListener<SurfaceViewRenderer> receiptListener);

    void stopPlay(long userId, long statusId, ReceiptListener<SurfaceViewRenderer> receiptListener);

    void startPulish(String url, ReceiptListener<Stream> receiptListener);

    void startPulish(int redirectStatus, boolean sendAudio, boolean sendVideo, String url, ReceiptListener<Stream> receiptListener);

    /**
     * Height comes before width here, and the bitrates run start, max, then min.
     */
    void startPulish(int height, int width, int frameRate, boolean capturer, boolean h264HwEnable, String url,
                     int videoStartBitrate, int videoMaxBitrate, int videoMinBitrate, int previousKeyframes, ReceiptListener<Stream> receiptListener);

    void stopPulish(long userId, long statusId, ReceiptListener<SurfaceViewRenderer> receiptListener);

    void stopPublish(ReceiptListener<SurfaceViewRenderer> receiptListener);

    void addPublishStatus(long userId, long statusId, ReceiptListener<String> receiptListener);

    void switchCamera(long userId, int cameraId);

    int GetSpeechInputLevel(long userId);

    int GetSpeechInputLevel();

    /**
     * Returns an int and also reports through a ReceiptListener of Object.
     */
    int getSpeechOutputLevel(long userId, long statusId, ReceiptListener<Object> receiptListener);

    void setSpeakerVolume(int level);

    void setMicVolume(int level);

    /**
     * Both speaker routes take the Activity to act on.
     */
    void microSpeaker(Activity mActivity);

    void loudSpeaker(Activity mActivity);

    void setMediaShouldRecord(boolean should);

    /**
     * The stream id here is a long, while getStreamByStreamId takes an int.
     */
    boolean startAudioPublish(long streamId);

    boolean stopAudioPublish(long streamId);

    boolean startVideoPublish(long streamId);

    boolean stopVideoPublish(long streamId);

    boolean isSupportedPreviewSizes(int cameraId, int width, int height);

    /**
     * Sizes are android.hardware.Camera.Size values, listed per camera id.
     */
    List<Camera.Size> getSupportedPreviewSizes(int cameraId);

}
