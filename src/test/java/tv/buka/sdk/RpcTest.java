package tv.buka.sdk;

import com.google.gson.JsonObject;
import com.syviza.sanhaopad.TeacherClient;

import org.junit.Test;

import java.util.TreeSet;

import tv.buka.sdk.entity.Room;
import tv.buka.sdk.listener.ReceiptListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * RPCs both ways, broadcast and unicast, with snapshots: the RpcListener gets the teacher's (not
 * those at the SDK's own level), the teacher gets the SDK's, and the snapshots are replayed to a
 * late joiner and to the student logging in again (its unicast one to it alone).
 */
public class RpcTest extends SdkTest {

    @Test
    public void rpcBothWaysWithSnapshotsReplayedOnJoin() throws Exception {
        TeacherClient teacher = teacherIn("sdk-rpc");
        connect("student-rpc");
        login("sdk-rpc", "{\"role\":2}");

        JsonObject sdkLevel = new JsonObject();
        sdkLevel.addProperty("message", "internal");
        sdkLevel.addProperty("type", 1000);
        sdkLevel.addProperty("level", 1);
        teacher.sendFrame('S', sdkLevel);
        teacher.rpc("page 2", 1001, "page", null);
        teacher.rpc("your turn", 1002, "turn", self());
        waitEvent("rpc " + teacher.sessionId + " 1001 page 2 send_type 0");
        waitEvent("rpc " + teacher.sessionId + " 1002 your turn send_type 1");
        assertFalse(events.toString().contains("internal"));

        BukaSDKManager.getRpcManager().sendBroadcastRpc("draw", "board", 1003, 0);
        BukaSDKManager.getRpcManager().sendUnicastRpc("answer", 1004, 0, teacher.sessionId);
        assertEquals(self(), teacher.waitFrame('h', "draw").body.get("send_session_id").getAsString());
        assertEquals(1, teacher.waitFrame('h', "answer").body.get("send_type").getAsInt());

        TeacherClient late = new TeacherClient("late").connect("{}");
        JsonObject joined = late.join("sdk-rpc", "{}");
        late.close();
        assertEquals("[board, page]", new TreeSet<>(joined.getAsJsonObject("snapshot_map").keySet()).toString());

        boolean[] out = new boolean[1];
        BukaSDKManager.getUserManager().logout(new ReceiptListener<Object>() {
            public void onSuccess(Object message) { out[0] = true; }
            public void onError(Object error) { throw new AssertionError(error); }
        });
        waitFor(() -> out[0]);
        Room room = login("sdk-rpc", "{\"role\":2}");
        assertEquals("[board, page, turn]", new TreeSet<>(room.getSnapshot_data().keySet()).toString());
    }
}
