/*
 * Sends packages each way between a teacher client and the SDK, then adds and deletes statuses
 * from both sides. Packages that reach the teacher arrive as 'r' frames. The SDK's events list
 * records what its listeners saw, and the last line checks that it never saw its own excluded
 * broadcast.
 */
package tv.buka.sdk;

import com.syviza.sanhaopad.TeacherClient;

import org.junit.Test;

import java.util.Collections;

import tv.buka.sdk.listener.ReceiptListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * Packages both ways (a broadcast that leaves out the sender, a unicast), and statuses: the
 * teacher's add and delete reach the StatusListener and the status list, the SDK's own reach the
 * teacher.
 */
public class PkgStatusTest extends SdkTest {

    @Test
    public void pkgBothWaysAndStatusAddDelete() throws Exception {
        TeacherClient teacher = teacherIn("sdk-pkg");
        connect("student-pkg");
        login("sdk-pkg", "{\"role\":2}");

        teacher.pkg("to all", null);
        teacher.pkg("to you", self());
        waitEvent("pkg to all");
        waitEvent("pkg to you");
        // The list passed with the broadcast names self(), which leaves the sender out.
        BukaSDKManager.getPkgManager().sendBroadcastPkg("not me", Collections.singletonList(self()), null);
        BukaSDKManager.getPkgManager().sendUnicastPkg("just you", teacher.sessionId);
        teacher.waitFrame('r', "not me");
        teacher.waitFrame('r', "just you");
        // The socket forms: the unicast reaches its session, and both answer their receipts.
        int[] sent = new int[1];
        ReceiptListener<Object> receipt = new ReceiptListener<Object>() {
            public void onSuccess(Object obj) { sent[0]++; }
            public void onError(Object error) { throw new AssertionError(error); }
        };
        BukaSDKManager.getPkgManager().sendBroadcastPkgWithSocket("socket all", Collections.singletonList(self()), receipt);
        BukaSDKManager.getPkgManager().sendUnicastPkgWithSocket("socket you", teacher.sessionId, receipt);
        teacher.waitFrame('r', "socket all");
        teacher.waitFrame('r', "socket you");
        // Each socket send must answer its receipt exactly once, with no error.
        assertEquals(2, sent[0]);

        String statusId = teacher.addStatus("hand", "{\"up\":1}");
        waitEvent("status added " + statusId + " hand");
        assertEquals(teacher.sessionId, BukaSDKManager.getStatusManager().getStatusArr("hand").get(0).getSession_id());
        teacher.deleteStatus(statusId);
        waitEvent("status deleted " + statusId);
        // After its only status is deleted, getStatusArr returns null for that type rather than an
        // empty list.
        assertNull(BukaSDKManager.getStatusManager().getStatusArr("hand"));

        String[] own = new String[1];
        BukaSDKManager.getStatusManager().pushStatus("mic", "{\"on\":1}", new ReceiptListener<String>() {
            public void onSuccess(String id) { own[0] = id; }
            public void onError(Object error) { throw new AssertionError(error); }
        });
        waitFor(() -> own[0] != null);
        // The teacher's 'i' frame for the new status carries the SDK's session id.
        assertEquals(self(), teacher.waitFrame('i', "mic").body.get("session_id").getAsString());
        BukaSDKManager.getStatusManager().deleteStatus(own[0]);
        teacher.waitFrame('p', "mic");
        waitEvent("status deleted " + own[0]);
        // Checked last, after every wait above, so the excluded broadcast has had time to arrive
        // if it were going to.
        assertFalse(events.contains("pkg not me"));
    }
}
