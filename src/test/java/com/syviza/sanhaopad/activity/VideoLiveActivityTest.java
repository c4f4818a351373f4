package com.syviza.sanhaopad.activity;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syviza.sanhaopad.AppTest;
import com.syviza.sanhaopad.R;
import com.syviza.sanhaopad.TeacherClient;
import com.syviza.sanhaopad.appvideo.SHXLConst;
import com.syviza.sanhaopad.bean.MessageBean;
import com.syviza.sanhaopad.receiver.ConnectionChangeReceiver;
import com.syviza.sanhaopad.receiver.HeadsetPlugReceiver;
import com.syviza.sanhaopad.utils.SharedPreferencesUtil;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import stubserver.StubServer;
import tv.buka.sdk.BukaSDKManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The live classroom: VideoLiveActivity joins the room from the Intent the schedule (or the test
 * room list) starts, against the stand-in signalling server, with a second client as the teacher.
 */
public class VideoLiveActivityTest extends AppTest {

    private static final String TEACHER = "13900000001";

    private TeacherClient teacher;
    private ActivityController<VideoLiveActivity> controller;
    private VideoLiveActivity live;
    /** The student's signalling session, as the teacher sees it join. */
    private String student;
    private boolean teacherIn;

    @Before
    public void teacherConnects() throws Exception {
        teacher = new TeacherClient(TEACHER).connect(TeacherClient.teacherExtend(TEACHER));
    }

    @After
    public void bothLeave() throws Exception {
        if (controller != null && !live.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        teacher.close();
    }

    private void teacherJoins(String roomId) throws Exception {
        teacher.join(roomId, TeacherClient.teacherExtend(TEACHER));
        teacherIn = true;
    }

    /** Logs in, the teacher is in roomId, then the classroom opens with the schedule's extras. */
    private void enter(String roomId, String octId) throws Exception {
        MainActivity main = logIn(STUDENT, PASSWORD);
        if (!teacherIn) {
            teacherJoins(roomId);
        }
        Intent intent = new Intent(main, VideoLiveActivity.class);
        intent.putExtra("course_name", "数学：分数的运算");
        intent.putExtra("course_start_time", "");
        intent.putExtra("course_end_time", "");
        intent.putExtra("room_id", roomId);
        if (octId != null) {
            intent.putExtra("oct_id", octId);
            intent.putExtra("teacher_name", "王老师");
            intent.putExtra("course_price", "100");
            intent.putExtra("teacher_account", TEACHER);
        }
        controller = Robolectric.buildActivity(VideoLiveActivity.class, intent).setup();
        live = controller.get();
        student = teacher.waitFrame('a', STUDENT).body.get("session_id").getAsString();
        // Sent right after the student's login succeeded.
        teacher.waitFrame('h', "request");
    }

    private <T> T field(String name) {
        return ReflectionHelpers.getField(live, name);
    }

    /** An RPC message as the teacher's client sends it (XLBean shape). */
    private static String xl(String account, String data) {
        return "{\"sendDeviceType\":1,\"sendUserAccount\":\"" + account + "\",\"sendUserRole\":1,\"data\":" + data + "}";
    }

    private void teacherRpc(long type, String data) throws Exception {
        teacher.rpc(xl(TEACHER, data), type, null, null);
    }

    private long logs(String octId, String op) {
        return StubServer.clientLogs().stream().filter(l -> octId.equals(l.get("oct_id")) && op.equals(l.get("op"))).count();
    }

    @Test
    public void entersTheRoomReplaysSnapshotsAndRunsTheClassTimer() throws Exception {
        // A courseware page the teacher opened before the student came, kept as a snapshot.
        teacherJoins("880002");
        teacher.rpc(xl(TEACHER, "{\"docUrl\":\"doc-a\",\"docToHtml\":\"http://s.eduapp.example/doc?id=a\","
                + "\"docPagerEntity\":{\"slide\":2,\"step\":0,\"slideCount\":5}}"), SHXLConst.TongBu_CourseWare, "courseware", null);
        // Another student's entry is replayed with its own sender and role, so it is skipped.
        teacher.rpc("{\"sendDeviceType\":1,\"sendUserAccount\":\"13800000002\",\"sendUserRole\":2,\"data\":{\"docUrl\":\"doc-s\","
                + "\"docToHtml\":\"http://s.eduapp.example/doc?id=s\"}}", SHXLConst.TongBu_CourseWare, "courseware-s", null);
        enter("880002", "1002");

        JsonObject extend = JsonParser.parseString(teacher.find('a', STUDENT).body.get("user_extend").getAsString()).getAsJsonObject();
        assertEquals(2, extend.get("role").getAsInt());
        assertEquals(STUDENT, extend.get("user_id").getAsString());
        assertEquals("android", extend.get("os").getAsString());
        assertEquals("880002", teacher.find('a', STUDENT).body.get("room_sdk_id").getAsString());
        assertTrue(BukaSDKManager.getUserManager().isLogin());

        // The replay waits a second after the login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> "doc-a".equals(live.mPagerManager.getCouseWareDocUrlShowPager()));
        assertFalse(live.mPagerManager.isExistDocPagerByDocUrl("doc-s"));
        assertEquals(SHXLConst.tabIndex_kejian, live.tabIndex);

        // The teacher answers the timer request: 65 s of class so far.
        long before = logs("1002", "3");
        teacherRpc(SHXLConst.TongBu_CourseTimer, "{\"datetime\":" + System.currentTimeMillis() + ",\"elasped\":65000}");
        waitFor(() -> live.tv_topCourseTime.getText().toString().startsWith("00:01:0"));
        waitFor(() -> logs("1002", "3") == before + 1);
    }

    @Test
    public void playsTheTeachersStreamsInTheirPlacesAndRemovesThem() throws Exception {
        // The head video is in the room before the student, the others come after.
        teacherJoins("880001");
        TeacherClient.Stream head = teacher.addStream(3);
        enter("880001", "1001");
        ViewGroup teaHead = live.findViewById(R.id.rl_v_teaHead);
        waitFor(() -> teaHead.getChildCount() == 1);
        assertEquals(View.VISIBLE, teaHead.getVisibility());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, teaHead.getChildAt(0).getLayoutParams().width);

        TeacherClient.Stream platform = teacher.addStream(4);
        TeacherClient.Stream desk = teacher.addStream(9);
        ViewGroup platformBox = live.findViewById(R.id.rl_live_container);
        ViewGroup deskBox = live.findViewById(R.id.rl_share_container);
        waitFor(() -> platformBox.getChildCount() == 1 && deskBox.getChildCount() == 1);
        assertEquals(View.INVISIBLE, live.findViewById(R.id.ll_playEmpty).getVisibility());

        teacher.deleteStatus(head.statusId);
        teacher.deleteStatus(platform.statusId);
        teacher.deleteStatus(desk.statusId);
        waitFor(() -> teaHead.getChildCount() == 0 && platformBox.getChildCount() == 0 && deskBox.getChildCount() == 0);
        assertEquals(View.VISIBLE, live.findViewById(R.id.ll_shareEmpty).getVisibility());
    }

    @Test
    public void studentCameraToggleStartsAndStopsPublishing() throws Exception {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        enter("880001", "1001");
        // The camera is published on joining, while the switch is on.
        String statusId = teacher.waitFrame('i', student).body.get("status_id").getAsString();
        JsonObject extend = JsonParser.parseString(teacher.find('i', student).body.get("status_extend").getAsString()).getAsJsonObject();
        assertEquals(1, JsonParser.parseString(extend.get("stream_info").getAsString()).getAsJsonObject().get("content_type").getAsInt());
        ViewGroup stuHead = live.findViewById(R.id.rl_v_stuHead);
        ToggleButton toggle = field("togbtnStudentCamera");
        waitFor(() -> toggle.isEnabled() && stuHead.getChildCount() == 1);

        toggle.performClick();
        assertFalse(SharedPreferencesUtil.getBooleanData(live, "studentFrontCameraSet", true));
        teacher.waitFrame('p', statusId);
        assertEquals(0, stuHead.getChildCount());

        waitFor(toggle::isEnabled);
        toggle.performClick();
        waitFor(() -> teacher.frames.stream().filter(f -> f.type == 'i' && f.body.toString().contains(student)).count() == 2);
        waitFor(() -> stuHead.getChildCount() == 1);
    }

    @Test
    public void chatGoesToTheTeacherAndTheTeachersChatShows() throws Exception {
        enter("880001", "1001");
        assertEquals(1f, live.getWindow().getAttributes().alpha, 0);
        ((View) field("iv_tab_chat")).performClick();
        assertTrue(live.chatProcessor.chat_pop.isShowing());
        assertEquals(0.5f, live.getWindow().getAttributes().alpha, 0);
        View pop = live.chatProcessor.chat_pop.getContentView();
        EditText box = pop.findViewById(R.id.et_box);
        box.setText("老师好");
        pop.findViewById(R.id.send).performClick();
        teacher.waitFrame('f', "老师好");

        // The full-screen input: its text comes back to the box, and its send sends the box.
        box.performClick();
        SoftInputActivity input = next(live, SoftInputActivity.class);
        ((EditText) input.findViewById(R.id.input_box)).setText("第二题不会");
        waitFor(() -> "第二题不会".equals(box.getText().toString()));
        input.findViewById(R.id.send).performClick();
        assertTrue(input.isFinishing());
        teacher.waitFrame('f', "第二题不会");
        assertEquals("", box.getText().toString());
        // The text stays in the app: no app-wide broadcast carries it.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().noneMatch(i -> "action.message".equals(i.getAction())));

        ListView list = pop.findViewById(R.id.chat_listView);
        // Own messages are listed but do not float; the teacher's floats while the popup is closed.
        List<View> floating = new ArrayList<>();
        live.ll_content.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            public void onChildViewAdded(View parent, View child) { floating.add(child); }
            public void onChildViewRemoved(View parent, View child) { }
        });
        waitFor(() -> list.getAdapter().getCount() == 2);
        live.chatProcessor.chat_pop.dismiss();
        assertEquals(1f, live.getWindow().getAttributes().alpha, 0);
        teacher.chat("请看黑板", null);
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals(1, floating.size());
        assertEquals("请看黑板", ((TextView) floating.get(0).findViewById(R.id.content)).getText().toString());
        assertEquals(TEACHER + ": ", ((TextView) floating.get(0).findViewById(R.id.name)).getText().toString());
        // The row's time is the server's stamp (microseconds).
        long stamp = teacher.waitFrame('f', "请看黑板").body.get("add_time").getAsLong() / 1000;
        assertEquals(new SimpleDateFormat("HH:mm:ss").format(new Date(stamp)), ((MessageBean) list.getAdapter().getItem(2)).time);
    }

    @Test
    public void followsTheTeachersTabsCoursewareCloudPlayAndDrawing() throws Exception {
        // A test room, entered with the extras of the test room list.
        enter("990001", null);
        teacherRpc(SHXLConst.TongBu_SwitchPage, "{\"pageId\":\"TeacherTablet\"}");
        waitFor(() -> live.tabIndex == SHXLConst.tabIndex_teachertablet);
        teacherRpc(SHXLConst.TongBu_ShareDesk, "{}");
        waitFor(() -> live.tabIndex == SHXLConst.tabIndex_sharedesk && live.shareDeskFragment.isVisible());

        StandardGSYVideoPlayer player = live.findViewById(R.id.videoView1);
        teacherRpc(SHXLConst.TongBu_CloudPlay, "{\"type\":\"1\",\"VideoUrl\":\"http://s.eduapp.example/v.mp4\",\"VideoName\":\"v\"}");
        waitFor(() -> live.tabIndex == SHXLConst.tabIndex_cloudplay && player.isInPlayingState());
        teacherRpc(SHXLConst.TongBu_CloudPlay, "{\"type\":\"3\",\"durationF\":30}");
        waitFor(() -> player.getCurrentPositionWhenPlaying() == 30);
        teacherRpc(SHXLConst.TongBu_ClosePage, "{\"pageId\":\"VideoPlayWidget\"}");
        waitFor(() -> !player.isInPlayingState());

        teacherRpc(SHXLConst.TongBu_CourseWare, "{\"docUrl\":\"doc-b\",\"docToHtml\":\"http://s.eduapp.example/app/android/wztk.html?id=b\","
                + "\"docPagerEntity\":{\"slide\":1,\"step\":0,\"slideCount\":3}}");
        waitFor(() -> live.tabIndex == SHXLConst.tabIndex_kejian && "doc-b".equals(live.mPagerManager.getCouseWareDocUrlShowPager()));
        // The page is kept as it loads, and the WebView's requests for it are answered from there.
        WebView page = live.findViewById(R.id.webViewCW);
        WebResourceResponse[] kept = new WebResourceResponse[1];
        waitFor(() -> (kept[0] = shadowOf(page).getWebViewClient().shouldInterceptRequest(page,
                "http://s.eduapp.example/app/android/wztk.html?id=b&ptv=5")) != null);
        assertEquals("text/html", kept[0].getMimeType());
        assertTrue(new String(kept[0].getData().readAllBytes(), StandardCharsets.UTF_8).contains("服务条款"));

        teacherRpc(SHXLConst.TongBu_Draw, "{\"drawType\":\"DrawBoard\",\"drawStr\":\"{\\\"l\\\":1}\"}");
        WebView board = live.findViewById(R.id.webView);
        waitFor(() -> live.tabIndex == SHXLConst.tabIndex_drawboard
                && "javascript:bukaAction(\"\\u007b\\u0022l\\u0022\\u003a1\\u007d\")".equals(shadowOf(board).getLastLoadedUrl()));
        teacherRpc(SHXLConst.TongBu_ClosePage, "{\"pageId\":\"doc-b\"}");
        waitFor(() -> !live.mPagerManager.isExistDocPager());

        // The student's stroke goes to the room; its echo is not drawn again.
        Object bridge = shadowOf(board).getJavascriptInterface("buka");
        Method paint = bridge.getClass().getMethod("pptPaint", String.class);
        paint.setAccessible(true);
        paint.invoke(bridge, "line2");
        teacher.waitFrame('h', "line2");
        assertEquals(SHXLConst.TongBu_Draw, teacher.find('h', "line2").body.get("type").getAsLong());
        teacherRpc(SHXLConst.TongBu_SwitchPage, "{\"pageId\":\"TeacherTablet\"}");
        waitFor(() -> live.tabIndex == SHXLConst.tabIndex_teachertablet);
        assertEquals("javascript:bukaAction(\"\\u007b\\u0022l\\u0022\\u003a1\\u007d\")", shadowOf(board).getLastLoadedUrl());
        // The closed page is off the back stack, so Back leaves the room.
        live.onBackPressed();
        assertTrue(live.isFinishing());
    }

    @Test
    public void settingsSetBrightnessVolumesCamerasEyeCoverAndDefaults() throws Exception {
        enter("880001", "1001");
        assertEquals(1f, live.getWindow().getAttributes().alpha, 0);
        ((View) field("setting")).performClick();
        assertEquals(0.5f, live.getWindow().getAttributes().alpha, 0);
        SeekBar brightness = field("seekBar_brightness");
        SeekBar microphone = field("seekBar_microphone");
        SeekBar speaker = field("seekBar_speaker");
        AudioManager audio = (AudioManager) live.getSystemService(Context.AUDIO_SERVICE);
        brightness.setProgress(80);
        assertEquals(204 / 255f, live.getWindow().getAttributes().screenBrightness, 0.001);
        microphone.setProgress(100);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        speaker.setProgress(0);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));

        ((ToggleButton) field("togbtnTeacherCamera")).performClick();
        assertFalse(SharedPreferencesUtil.getBooleanData(live, "teacherFrontCameraSet", true));
        assertEquals(View.VISIBLE, live.findViewById(R.id.iv_video_switch).getVisibility());
        ((ToggleButton) field("togbtnStudentCamera")).performClick();
        assertEquals(View.INVISIBLE, live.findViewById(R.id.iv_video_switch).getVisibility());
        ((ToggleButton) field("togbtnEyeProtect")).performClick();
        assertEquals(View.VISIBLE, live.findViewById(R.id.eye_fl_cover).getVisibility());

        ((View) field("btn_default")).performClick();
        assertEquals(127 / 255f, live.getWindow().getAttributes().screenBrightness, 0.001);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL) / 2, audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
        assertTrue(((ToggleButton) field("togbtnTeacherCamera")).isChecked());
        assertTrue(SharedPreferencesUtil.getBooleanData(live, "studentFrontCameraSet", false));
        assertEquals(View.VISIBLE, live.findViewById(R.id.iv_video_switch).getVisibility());
        ((PopupWindow) field("setting_pop")).dismiss();
        assertEquals(1f, live.getWindow().getAttributes().alpha, 0);
    }

    @Test
    public void backLeavesTheRoomAndReleasesEverything() throws Exception {
        enter("880001", "1001");
        long before = logs("1001", "4");
        ((View) field("iv_video_back")).performClick();
        assertTrue(live.isFinishing());
        controller.pause().stop().destroy();
        // Out of the room by the logout, and only then the link closes.
        waitFor(() -> !BukaSDKManager.getConnectManager().isConnect());
        teacher.waitFrame('e', student);
        waitFor(() -> logs("1001", "4") == before + 1);
        assertFalse(BukaSDKManager.getUserManager().isLogin());
        assertNull(teacher.find('g', student));
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertFalse(wrapper.getIntentFilter().hasAction("action.message"));
            assertFalse(wrapper.getBroadcastReceiver() instanceof ConnectionChangeReceiver);
            assertFalse(wrapper.getBroadcastReceiver() instanceof HeadsetPlugReceiver);
        }
        assertFalse(LocalBroadcastManager.getInstance(live).sendBroadcast(new Intent("action.message")));
    }

    @Test
    public void headsetSwitchesTheSpeakerAndALostNetworkIsToldTheUser() throws Exception {
        enter("880001", "1001");
        AudioManager audio = (AudioManager) live.getSystemService(Context.AUDIO_SERVICE);
        live.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        waitFor(audio::isSpeakerphoneOn);
        live.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        waitFor(() -> !audio.isSpeakerphoneOn());

        ConnectivityManager network = (ConnectivityManager) live.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        live.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> "您的网络已断开，请检查网络设置".equals(latestToastText()));
    }
}
