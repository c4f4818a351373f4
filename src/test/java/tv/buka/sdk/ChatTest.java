/*
 * Puts a teacher client and the SDK in one room, sends chats each way, and checks the events, the
 * chat list and the frames the teacher receives.
 */
package tv.buka.sdk;

import com.syviza.sanhaopad.TeacherClient;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Chat both ways: the teacher's broadcast and unicast reach the ChatListener (and the chat list);
 * the SDK's broadcast and unicast reach the teacher.
 */
public class ChatTest extends SdkTest {

    @Test
    public void chatBroadcastAndUnicastBothWays() throws Exception {
        TeacherClient teacher = teacherIn("sdk-chat");
        connect("student-chat");
        login("sdk-chat", "{\"role\":2}");

        // A null target broadcasts. Passing self() makes it a unicast, which is logged with "to"
        // and the receiver.
        teacher.chat("hello class", null);
        teacher.chat("hello you", self());
        waitEvent("chat " + teacher.sessionId + " hello class");
        waitEvent("chat " + teacher.sessionId + " hello you to " + self());
        assertEquals(2, BukaSDKManager.getChatManager().getChatArr().size());

        BukaSDKManager.getChatManager().sendBroadcastChat("hi all");
        BukaSDKManager.getChatManager().sendUnicastChat("hi teacher", teacher.sessionId);
        assertEquals(self(), teacher.waitFrame('f', "hi all").body.get("send_session_id").getAsString());
        assertEquals(teacher.sessionId, teacher.waitFrame('f', "hi teacher").body.get("receive_session_id").getAsString());
        // The SDK's own broadcast also comes back to its listener.
        waitEvent("chat " + self() + " hi all");
    }
}
