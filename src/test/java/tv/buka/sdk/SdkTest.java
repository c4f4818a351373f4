/*
 * Sets up the SDK as the student for each test and records everything its listeners hear as text.
 * Before each test `initSdk` initialises the SDK and adds one listener to each of the connect,
 * user, chat, RPC, package and status managers, and every callback appends a line to `events`.
 * Tests then call `connect`, `login` or `teacherIn` and check `events` with `waitEvent`. After
 * each test `disconnectAll` drops the SDK session and closes whichever `TeacherClient` is left in
 * `teacher`. The two shared pieces of state are `events` and `teacher`.
 */
package tv.buka.sdk;

import com.syviza.sanhaopad.AppTest;
import com.syviza.sanhaopad.TeacherClient;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import tv.buka.sdk.entity.Chat;
import tv.buka.sdk.entity.Num;
import tv.buka.sdk.entity.Pkg;
import tv.buka.sdk.entity.Room;
import tv.buka.sdk.entity.Rpc;
import tv.buka.sdk.entity.Status;
import tv.buka.sdk.entity.User;
import tv.buka.sdk.listener.ChatListener;
import tv.buka.sdk.listener.ConnectListener;
import tv.buka.sdk.listener.PkgListener;
import tv.buka.sdk.listener.ReceiptListener;
import tv.buka.sdk.listener.RpcListener;
import tv.buka.sdk.listener.StatusListener;
import tv.buka.sdk.listener.UserListener;

/**
 * Base of the SDK tests: the SDK (one per JVM) is the student, a TeacherClient the teacher. Each
 * test gets fresh managers whose listeners write what reaches them into events, and ends
 * disconnected.
 */
public abstract class SdkTest extends AppTest {

    /** Listener calls in arrival order, e.g. "in <session>", "chat <from> <message>". */
    protected final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Only `teacherIn` here assigns it, so `disconnectAll` can close it; it stays null when a test
     * never sets it.
     */
    protected TeacherClient teacher;

    @Before
    public void initSdk() {
        // Initialisation comes first because every listener below is added through the
        // `BukaSDKManager` getters.
        BukaSDK.init("cipher", RuntimeEnvironment.getApplication(), BukaSDKVersion.BukaSDKVersion3);
        BukaSDKManager.getConnectManager().addListener(new ConnectListener() {
            public void onSessionConnected() { events.add("connected"); }
            public void onSessionDisconnected() { events.add("disconnected"); }
            public void onSessionOff() { events.add("off"); }
            public void onSessionPackageLost() { events.add("lost"); }
            // Left empty, so changes to the server list never show up in `events`.
            public void onServerArrChanged() { }
        });
        BukaSDKManager.getUserManager().addListener(new UserListener() {
            public void onUserIn(User user) { events.add("in " + user.getSession_id()); }
            public void onUserOut(User user) { events.add("out " + user.getSession_id()); }
            public void onUserChanged(User oldUser, User newUser) {
                // Both user extends are logged as raw strings; for example, an update from n=1 to
                // n=2 logs `changed {"role":2,"n":1} > {"role":2,"n":2}`.
                events.add("changed " + oldUser.getUser_extend() + " > " + newUser.getUser_extend());
            }
            public void onUserDisconnect(User user) { events.add("dropped " + user.getSession_id()); }
            public void onUserNumChanged(Num num) { events.add("num " + num.getValue()); }
            public void onSelfConnect(Room room) { events.add("self connected"); }
            public void onSelfDisconnect() { events.add("self disconnected"); }
        });
        // The " to <receiver>" suffix is added only when the receive session is non-null, so "chat
        // s1 hi" is a broadcast and "chat s1 hi to s2" is a unicast.
        BukaSDKManager.getChatManager().addListener((ChatListener) chat -> events.add("chat " + chat.getSend_session_id()
                + " " + chat.getMessage() + (chat.getReceive_session_id() == null ? "" : " to " + chat.getReceive_session_id())));
        // For example, a broadcast RPC of type 1001 from session t1 logs `rpc t1 1001 page 2
        // send_type 0`.
        BukaSDKManager.getRpcManager().addListener((RpcListener) rpc -> events.add("rpc " + rpc.getSend_session_id()
                + " " + rpc.getType() + " " + rpc.getMessage() + " send_type " + rpc.getSend_type()));
        BukaSDKManager.getPkgManager().addListener((PkgListener) pkg -> events.add("pkg " + pkg.getBody()));
        BukaSDKManager.getStatusManager().addListener(new StatusListener() {
            public void onStatusAdd(Status status) { events.add("status added " + status.getStatus_id() + " " + status.getTag()); }
            public void onStatusChanged(Status oldStatus, Status newStatus) { events.add("status changed " + newStatus.getStatus_id()); }
            public void onStatusDelete(Status status) { events.add("status deleted " + status.getStatus_id()); }
        });
    }

    @After
    public void disconnectAll() throws Exception {
        // The SDK leaves first, then the teacher closes.
        BukaSDKManager.getConnectManager().disconnect();
        if (teacher != null) {
            teacher.close();
        }
    }

    /** Connects the SDK as userId and waits for the session. */
    protected void connect(String userId) {
        // A null receipt means the result is seen only by polling `isConnect`; for example,
        // "student-rpc" sends the extend `{"user_id":"student-rpc"}`.
        BukaSDKManager.getConnectManager().connect(userId, "{\"user_id\":\"" + userId + "\"}", null);
        waitFor(() -> BukaSDKManager.getConnectManager().isConnect());
    }

    /** Joins roomId through UserManager.login and returns the Room the login hands back. */
    protected Room login(String roomId, String userExtend) {
        // A one-element array lets the anonymous callback hand the Room back; `waitFor` returns
        // only once `onSuccess` has stored it.
        final Room[] room = new Room[1];
        BukaSDKManager.getUserManager().login(roomId, userExtend, new ReceiptListener<Room>() {
            public void onSuccess(Room message) { room[0] = message; }
            public void onError(Object error) { throw new AssertionError(error); }
        });
        waitFor(() -> room[0] != null);
        return room[0];
    }

    /** A teacher, connected and in roomId. */
    protected TeacherClient teacherIn(String roomId) throws Exception {
        // The account and its extend both come from the room id, so room "sdk-rpc" gets teacher
        // "teacher-sdk-rpc".
        teacher = new TeacherClient("teacher-" + roomId).connect(TeacherClient.teacherExtend("teacher-" + roomId));
        teacher.join(roomId, TeacherClient.teacherExtend("teacher-" + roomId));
        return teacher;
    }

    protected String self() {
        // This reads the current connection's session, so a connect must have come first.
        return BukaSDKManager.getConnectManager().getSession().getSession_id();
    }

    /** Waits until an event equal to text has arrived. */
    protected void waitEvent(String text) {
        // The match is on the whole string, not a part of it, so the text must equal the logged
        // line exactly.
        waitFor(() -> events.contains(text));
    }
}
