/*
 * Publishes a stream from the SDK and plays a stream the teacher adds, checking the stream
 * statuses each side sees. A front camera is registered first so that publishing has a camera 0 to
 * open. The teacher also adds a stream status with an empty extend before anything is published.
 */
package tv.buka.sdk;

import android.hardware.Camera;

import com.syviza.sanhaopad.TeacherClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowCamera;
import org.webrtc.SurfaceViewRenderer;

import tv.buka.sdk.entity.Status;
import tv.buka.sdk.entity.Stream;
import tv.buka.sdk.listener.ReceiptListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Media through the media stand-in: publishing a stream puts a "stream" status with its aid/vid
 * in the room, and another member's stream status is played by its aid/vid.
 */
public class MediaTest extends SdkTest {

    @Test
    public void publishAnnouncesStreamAndTeacherStreamPlays() throws Exception {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        TeacherClient teacher = teacherIn("sdk-media");
        connect("student-media");
        login("sdk-media", "{\"role\":2}");
        String bare = teacher.addStatus("stream", "{}");
        // This bare status is still counted by getStatusArr below, which is why the test waits for
        // two stream statuses.
        waitEvent("status added " + bare + " stream");

        // Rotation 90 on camera 0: the display rotation comes from camera 0's info.
        Stream[] mine = new Stream[1];
        BukaSDKManager.getMediaManager().startPulish(1, 0, 90, true, true, "{}", 320, 180, 500, 10,
                new ReceiptListener<Stream>() {
                    public void onSuccess(Stream stream) { mine[0] = stream; }
                    public void onError(Object error) { throw new AssertionError(error); }
                });
        // The receipt arrives asynchronously; onError fails the test from inside the listener.
        waitFor(() -> mine[0] != null);
        assertTrue(BukaSDKManager.getMediaManager().isPublish(mine[0].getAid(), mine[0].getVid()));
        String info = teacher.waitFrame('i', "stream_info").body.get("status_extend").getAsString();
        // status_extend holds JSON text nested inside JSON, so aid and vid appear with escaped
        // quotes, written here as backslash-quote in the Java literal.
        assertTrue(info, info.contains("\\\"aid\\\":" + mine[0].getAid()) && info.contains("\\\"vid\\\":" + mine[0].getVid()));
        // Announcing it again is refused, the status without stream_info passed over.
        waitFor(() -> BukaSDKManager.getStatusManager().getStatusArr("stream").size() == 2);
        Object[] again = new Object[1];
        BukaSDKManager.getMediaManager().addPublishStatus(mine[0].getAid(), mine[0].getVid(), new ReceiptListener<String>() {
            public void onSuccess(String id) { again[0] = id; }
            public void onError(Object error) { again[0] = error; }
        });
        // No wait comes before this assertion, so the refusal must reach the listener before
        // addPublishStatus returns.
        assertTrue(again[0] + "", String.valueOf(again[0]).contains("已经存在这个状态了"));

        TeacherClient.Stream head = teacher.addStream(3);
        waitEvent("status added " + head.statusId + " stream");
        Status status = null;
        // Keeps the status whose id matches the teacher's new stream and passes over the others.
        for (Status s : BukaSDKManager.getStatusManager().getStatusArr("stream")) {
            status = head.statusId.equals(s.getStatus_id()) ? s : status;
        }
        // The Stream is built from the status alone and must carry the teacher's vid and content
        // type 3.
        Stream stream = BukaSDKManager.getMediaManager().getStreamByStatus(status);
        assertEquals(head.vid, stream.getVid());
        assertEquals(3, stream.getContentType());
        SurfaceViewRenderer[] renderer = new SurfaceViewRenderer[1];
        BukaSDKManager.getMediaManager().startPlay(stream.getAid(), stream.getVid(), new ReceiptListener<SurfaceViewRenderer>() {
            public void onSuccess(SurfaceViewRenderer view) { renderer[0] = view; }
            public void onError(Object error) { throw new AssertionError(error); }
        });
        waitFor(() -> renderer[0] != null);
        assertTrue(BukaSDKManager.getMediaManager().isPlay(head.aid, head.vid));
        BukaSDKManager.getMediaManager().stopPlay(head.aid, head.vid, null);
        // After the only played stream stops, the no-argument isPlay reports false.
        assertFalse(BukaSDKManager.getMediaManager().isPlay());

        BukaSDKManager.getMediaManager().stopPublish(null);
        teacher.waitFrame('p', "stream");
        assertFalse(BukaSDKManager.getMediaManager().isPublish());
        // The renderer reference stays set after both play and publish have stopped.
        assertNotNull(renderer[0]);
    }
}
