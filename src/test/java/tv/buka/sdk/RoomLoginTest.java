package tv.buka.sdk;

import com.syviza.sanhaopad.TeacherClient;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import tv.buka.sdk.entity.Room;
import tv.buka.sdk.listener.ReceiptListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Logging in to a room: the users, statuses and snapshots already there arrive with the login;
 * another member's entry, change, exit and drop reach the UserListener. Before a login only the
 * session calls work.
 */
public class RoomLoginTest extends SdkTest {

    @Test
    public void loginBringsRoomAndOthersReachUserListener() throws Exception {
        TeacherClient teacher = teacherIn("sdk-login");
        String statusId = teacher.addStatus("hand", "{\"up\":1}");
        teacher.rpc("page 3", 1001, "page", null);

        // As the app does: the login is asked for while the connect is still under way.
        BukaSDKManager.getConnectManager().connect("student-login", "{}", null);
        Room room = login("sdk-login", "{\"role\":2}");

        assertEquals("[page]", room.getSnapshot_data().keySet().toString());
        assertTrue(room.getSnapshot_data().get("page").contains("\"message\":\"page 3\""));
        assertEquals(statusId, BukaSDKManager.getStatusManager().getStatusArr("hand").get(0).getStatus_id());
        assertEquals(2, BukaSDKManager.getUserManager().getUserArr().size());
        teacher.waitFrame('a', self());

        TeacherClient other = new TeacherClient("other").connect("{}");
        other.join("sdk-login", "{\"role\":2,\"n\":1}");
        waitEvent("in " + other.sessionId);
        other.update("{\"role\":2,\"n\":2}");
        waitEvent("changed {\"role\":2,\"n\":1} > {\"role\":2,\"n\":2}");
        other.leave();
        waitEvent("out " + other.sessionId);
        other.close();
        teacher.close();
        waitEvent("dropped " + teacher.sessionId);
        assertNull(BukaSDKManager.getStatusManager().getStatusArr("hand"));
        assertEquals(1, BukaSDKManager.getUserManager().getUserArr().size());
    }

    @Test
    public void beforeLoginOnlySessionCallsWork() throws Exception {
        List<Object> errors = new CopyOnWriteArrayList<>();
        ReceiptListener<Object> receipt = new ReceiptListener<Object>() {
            public void onSuccess(Object obj) { errors.add("success"); }
            public void onError(Object obj) { errors.add(obj); }
        };
        BukaSDKManager.getUserManager().login("sdk-guard", "{}", (ReceiptListener) receipt);
        teacher = new TeacherClient("teacher-guard").connect("{}");
        connect("student-guard");
        BukaSDKManager.getConnectManager().connect("student-guard", "{}", receipt);
        BukaSDKManager.getChatManager().sendBroadcastChat("nobody hears", receipt);
        assertEquals(3, errors.size());
        assertTrue(errors.get(0) + "", errors.get(0).toString().contains("没有建立连接"));
        assertTrue(errors.get(1) + "", errors.get(1).toString().contains("不能重复连接"));
        assertTrue(errors.get(2) + "", errors.get(2).toString().contains("没登录房间"));

        // Unicasts go by session while out of a room.
        BukaSDKManager.getPkgManager().sendUnicastPkg("by session", teacher.sessionId);
        BukaSDKManager.getRpcManager().sendUnicastRpc("by session", 1005, 0, teacher.sessionId);
        teacher.waitFrame('r', "by session");
        teacher.waitFrame('h', "by session");
        // The login refused above is not answered by a later one.
        login("sdk-guard", "{}");
        assertEquals(3, errors.size());
    }
}
