/*
 * Drops the SDK's link on SignalServer and follows it as it reconnects and logs in again, checking
 * the events, the teacher's frames and NetManager's address list.
 */
package tv.buka.sdk;

import android.os.Looper;

import com.syviza.sanhaopad.TeacherClient;

import org.junit.Test;

import java.net.InetAddress;
import java.time.Duration;

import stubserver.SignalServer;
import tv.buka.sdk.v3.manager.secret.NetManager;

import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A dropped link: the SDK reports the drop, connects again a second later with a new session and
 * logs in to its room again on its own.
 */
public class LinkDropTest extends SdkTest {

    @Test
    public void droppedLinkReconnectsAndLogsInAgain() throws Exception {
        TeacherClient teacher = teacherIn("sdk-drop");
        connect("student-drop");
        login("sdk-drop", "{\"role\":2}");
        String first = self();

        SignalServer.drop(first);
        waitEvent("self disconnected");
        teacher.waitFrame('g', first);
        // The reconnect waits one second, so the main looper's clock is moved on by that much to
        // let it run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitEvent("self connected");
        assertNotEquals(first, self());
        teacher.waitFrame('a', self());

        // The dropped address is probed back into the server list within one refresh (5 s).
        String address = InetAddress.getByName("a.vendor.example").getHostAddress();
        // The host is resolved here so the check compares the same address form that NetManager
        // holds.
        waitFor(() -> NetManager.getInstance().getCurrentIpArr().contains(address));
    }
}
