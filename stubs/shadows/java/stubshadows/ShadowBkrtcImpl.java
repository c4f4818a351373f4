/* Stand-in for the native media library behind com.minerel.bkrtc_impl (a device and renderer
 * engine): a Robolectric shadow whose stream starts succeed with increasing stream ids; every other
 * native method keeps Robolectric's default answer (0, false, null). (stubs/) */
package stubshadows;

import com.minerel.StreamStatus;
import com.minerel.bkrtc_impl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = bkrtc_impl.class)
public class ShadowBkrtcImpl {

    private static int lastStreamId = 0;

    @Implementation
    protected StreamStatus AveStartPublishStream(int camera_id, long vid, long aid, int width, int height,
            int maxFramerate, int video_type, int stream_id, int cameraRotation, int start_bitrate,
            int min_bitrate, String pushUrl, String userToken, int udpOverTcp) {
        StreamStatus status = new StreamStatus();
        status.return_value = 0;
        status.publish_stream_id = nextStreamId();
        return status;
    }

    @Implementation
    protected StreamStatus AveStartPlayStream(int stream_id, long peer_id, long portrait_id_aid, long screen_id,
            long portrait_id_vid, int screen_width, int screen_height, int max_framerate, int start_bitrate,
            int min_bitrate, int play_video_type, String playUrl, String userToken, int udpOverTcp) {
        StreamStatus status = new StreamStatus();
        status.return_value = 0;
        status.play_stream_id = nextStreamId();
        return status;
    }

    private static synchronized int nextStreamId() {
        return ++lastStreamId;
    }
}
