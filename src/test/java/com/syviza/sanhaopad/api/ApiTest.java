/*
 * Exercises API calls that no screen makes. It logs in for a session, then calls each API through
 * a helper that blocks until the listener answers. It checks the upload addresses, the feedback
 * result, the device-add code and the server list code. A bad session must fail with code 2.
 */
package com.syviza.sanhaopad.api;

import com.syviza.sanhaopad.AppTest;
import com.syviza.sanhaopad.bean.TeacherIDCardModel;
import com.syviza.sanhaopad.listener.ApiListener;
import com.syviza.sanhaopad.utils.SharedPreferencesUtil;

import org.junit.Test;

import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The api layer's calls that no screen makes: upload addresses, feedback, device and server list.
 */
public class ApiTest extends AppTest {

    /** What the call handed its listener: the result, or "failed code". */
    private static Object call(Consumer<ApiListener> request) {
        // A one-slot array lets the anonymous listener write the answer back.
        Object[] answer = new Object[1];
        request.accept(new ApiListener() {
            @Override
            public void onSuccess(Object result, String path) {
                answer[0] = result;
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                // Turning every failure into a String lets callers tell failures from results by
                // type.
                answer[0] = "failed " + errorCode;
            }
        });
        // Polls until either callback has run. A success whose result is null leaves the slot
        // empty, so polling goes on.
        waitFor(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void uploadAddressesFeedbackDeviceAndServerListWork() {
        // Reads the session that logging in saved under "user_session".
        String session = SharedPreferencesUtil.getStringData(logIn(STUDENT, PASSWORD), "user_session", "");

        TeacherIDCardModel feedback = (TeacherIDCardModel) call(l -> FeedBackApi.getFeedbackUploadUrl(session, "1024", "png", l));
        TeacherIDCardModel capture = (TeacherIDCardModel) call(l -> FeedBackApi.getCaptureUploadUrl(session, "2048", "1001", l));
        TeacherIDCardModel head = (TeacherIDCardModel) call(l -> UserRegisterApi.uploadHeadImage("512", "jpg", session, "head.jpg", l));
        for (TeacherIDCardModel model : new TeacherIDCardModel[]{feedback, capture, head}) {
            assertTrue(model.data.upload_url, model.data.upload_url.startsWith("https://s.eduapp.example/"));
        }
        // Anything but a String here means onSuccess was called.
        assertFalse(call(l -> FeedBackApi.feedback_add(session, "声音有回声", "1", feedback.data.file_url, null, null, l)) instanceof String);
        assertEquals(0, call(l -> DeviceAddApi.device_user_mobile_add(session, "10", "1.0", "maker", "model", "15", "35", l)));
        assertEquals(200, call(l -> BukaAPI.requestBukaServer(l)));

        assertEquals("failed 2", call(l -> FeedBackApi.getFeedbackUploadUrl("no-such-session", "1024", "png", l)));
    }
}
