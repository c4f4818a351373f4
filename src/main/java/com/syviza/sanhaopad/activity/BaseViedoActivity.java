/*
 * Runs a student's session in a live classroom room. onCreate reads the course, room and account,
 * and registers the network and headset receivers. The caller then passes its VideoLiveActivity to
 * setupVideoRoom, which builds the processors, adds five SDK listeners, connects and logs in. The
 * first login and every later reconnection go through enterRoom, which replays snapshots and plays
 * the streams already in the room; streams added later arrive through statusListener. playInfoMap
 * and publishInfoBean record what is being played and published. The stop paths and onDestroy read
 * them, and onDestroy must undo all of it because the SDK managers outlive the activity.
 */
package com.syviza.sanhaopad.activity;

import android.bluetooth.BluetoothHeadset;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.syviza.sanhaopad.api.DeviceAddApi;
import com.syviza.sanhaopad.appvideo.CameraUtils;
import com.syviza.sanhaopad.appvideo.ChatProcessor;
import com.syviza.sanhaopad.appvideo.LogTools;
import com.syviza.sanhaopad.appvideo.PkgProcessor;
import com.syviza.sanhaopad.appvideo.RpcProcessor;
import com.syviza.sanhaopad.bean.UserExtendBean;
import com.syviza.sanhaopad.bean.UserInfoBean;
import com.syviza.sanhaopad.bean.VideoBaseInfoBean;
import com.syviza.sanhaopad.bean.VideoPlayInfoBean;
import com.syviza.sanhaopad.bean.VideoPublishInfoBean;
import com.syviza.sanhaopad.listener.ApiListener;
import com.syviza.sanhaopad.receiver.ConnectionChangeReceiver;
import com.syviza.sanhaopad.receiver.HeadsetPlugReceiver;
import com.syviza.sanhaopad.utils.AppUtils;
import com.syviza.sanhaopad.utils.Constant;
import com.syviza.sanhaopad.utils.GsonUtils;
import com.syviza.sanhaopad.utils.NetWorkUtil;
import com.syviza.sanhaopad.utils.SharedPreferencesUtil;

import org.webrtc.SurfaceViewRenderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import tv.buka.sdk.BukaSDK;
import tv.buka.sdk.BukaSDKManager;
import tv.buka.sdk.BukaSDKVersion;
import tv.buka.sdk.entity.Chat;
import tv.buka.sdk.entity.Num;
import tv.buka.sdk.entity.Pkg;
import tv.buka.sdk.entity.Room;
import tv.buka.sdk.entity.Rpc;
import tv.buka.sdk.entity.Status;
import tv.buka.sdk.entity.Stream;
import tv.buka.sdk.entity.User;
import tv.buka.sdk.listener.ChatListener;
import tv.buka.sdk.listener.PkgListener;
import tv.buka.sdk.listener.ReceiptListener;
import tv.buka.sdk.listener.RpcListener;
import tv.buka.sdk.listener.StatusListener;
import tv.buka.sdk.listener.UserListener;

/**
 * Room side of the live classroom: reads the course from the Intent, joins the room through the
 * SDK, hands chat, RPC and package messages to the processors, plays the teacher's streams into
 * VideoLiveActivity and publishes the student's camera.
 */
public class BaseViedoActivity extends AppCompatActivity implements ConnectionChangeReceiver.NetContentListener,
        HeadsetPlugReceiver.HeadsetPlugListener {
    /**
     * Instance tag used by every LogTools line in this class.
     */
    private String TAG = "BaseViedoActivity";
    /**
     * Organization key of the signalling service, sent with every connect.
     */
    private static final String ORGANIZATION_CIPHER = "YOUR_ORGANIZATION_CIPHER";
    /**
     * The key UserRegisterApi.user_info saves the profile JSON under.
     */
    private static final String USER_INFO_KEY = "http://api.syviza.com//user_info.json";
    /**
     * Role in user_extend and in the RPCs: 1 teacher, 2 student.
     */
    private static final int ROLE_TEACHER = 1;
    /**
     * getUserExtend writes ROLE_STUDENT into this member's user_extend; ROLE_TEACHER is only
     * compared against the extend of members who leave.
     */
    private static final int ROLE_STUDENT = 2;
    /**
     * Statuses under this tag carry a media stream.
     */
    private static final String STATUS_TAG_STREAM = "stream";
    /**
     * Period of the in-class report started by startTimer.
     */
    private static final long CLASS_LOG_PERIOD = 60 * 1000;

    /**
     * This activity itself, used for the preference, version and IP lookups.
     */
    protected Context mContext;
    /**
     * From the "room_id" extra, and null if the extra is missing; login joins this room.
     */
    public String roomId;
    /**
     * The student's account; it is user_id in user_extend and sendUserAccount in the RPCs.
     */
    public String userName;
    /**
     * Becomes the media room name in setupVideoRoom.
     */
    private String courseName;
    /**
     * From the "oct_id" extra; sent with every client log report.
     */
    private String octId;

    /**
     * Assigned in setupVideoRoom before any listener is added, so every SDK callback that draws
     * finds it set.
     */
    private VideoLiveActivity mVLAct;
    protected ChatProcessor chatProcessor;
    private RpcProcessor rpcProcessor;
    private PkgProcessor pkgProcessor;
    /**
     * Built once per setup and sent with both connect and login, so both carry the same identity.
     */
    private String userExtend;

    /**
     * The teacher's streams being played, by status id.
     */
    private Map<String, VideoPlayInfoBean> playInfoMap = new HashMap<>();
    /**
     * The student's own stream, null while not published.
     */
    private VideoPublishInfoBean publishInfoBean;
    /**
     * Non-null only while the periodic in-class report is scheduled.
     */
    private Timer classTimer;
    private ConnectionChangeReceiver connectionChangeReceiver;
    private HeadsetPlugReceiver headsetPlugReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        courseName = getIntent().getStringExtra("course_name");
        roomId = getIntent().getStringExtra("room_id");
        octId = getIntent().getStringExtra("oct_id");
        // Read from the "tel" preference; it is an empty string when nothing was saved, and that
        // empty value then becomes the SDK user name and user_id.
        userName = SharedPreferencesUtil.getStringData(mContext, "tel", "");
        connectionChangeReceiver = new ConnectionChangeReceiver();
        connectionChangeReceiver.setNetContentListener(this);
        // Registered here and unregistered in onDestroy; the two calls must stay paired or the
        // receiver leaks with the activity.
        registerReceiver(connectionChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        headsetPlugReceiver = new HeadsetPlugReceiver(this);
        IntentFilter headsetFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        // The same receiver also hears Bluetooth headset connection changes, not only wired plug
        // events.
        headsetFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        registerReceiver(headsetPlugReceiver, headsetFilter);
    }

    /**
     * The network came or went; the receiver has already told the user of a loss.
     */
    @Override
    public void netContent(boolean isNet) {
        // Only logged; the SDK's own reconnection is handled through onSelfConnect.
        LogTools.i(TAG, "network connected: " + isNet);
    }

    /**
     * Sound goes to the loudspeaker without a headset and to the headset while one is plugged in.
     */
    @Override
    public void onHeadsetPlug(boolean isRemoving) {
        // isRemoving true means no headset, so audio goes out of the loudspeaker.
        if (isRemoving) {
            BukaSDKManager.getMediaManager().loudSpeaker(this);
        } else {
            BukaSDKManager.getMediaManager().microSpeaker(this);
        }
    }

    /**
     * Builds the processors, connects to the signalling server and joins roomId.
     */
    public void setupVideoRoom(VideoLiveActivity videoLiveActivity) {
        mVLAct = videoLiveActivity;
        // Each processor draws into the given VideoLiveActivity; onDestroy releases the chat and
        // RPC processors.
        chatProcessor = new ChatProcessor(videoLiveActivity);
        rpcProcessor = new RpcProcessor(videoLiveActivity);
        pkgProcessor = new PkgProcessor(videoLiveActivity);

        // The managers are process-wide, so the SDK is set up by the first room only.
        if (BukaSDKManager.getConnectManager() == null) {
            BukaSDK.init(ORGANIZATION_CIPHER, getApplicationContext(), BukaSDKVersion.BukaSDKVersion3);
        }
        // Each of these five adds has a matching removeListener in onDestroy.
        BukaSDKManager.getChatManager().addListener(chatListener);
        BukaSDKManager.getRpcManager().addListener(rpcListener);
        BukaSDKManager.getPkgManager().addListener(pkgListener);
        BukaSDKManager.getUserManager().addListener(userListener);
        BukaSDKManager.getStatusManager().addListener(statusListener);
        // The SDK's media user is the account and its room name is the course name.
        BukaSDKManager.getMediaManager().setUserName(userName);
        BukaSDKManager.getMediaManager().setRoomName(courseName);

        userExtend = getUserExtend();
        // A failed connect is only logged; nothing here retries it.
        BukaSDKManager.getConnectManager().connect(userName, userExtend, new ReceiptListener<Object>() {
            @Override
            public void onSuccess(Object obj) {
                LogTools.i(TAG, "connect success");
            }

            @Override
            public void onError(Object obj) {
                LogTools.i(TAG, "connect error: " + obj);
            }
        });
        // The login waits for the connection that is being made.
        BukaSDKManager.getUserManager().login(roomId, userExtend, new ReceiptListener<Room>() {
            @Override
            public void onSuccess(Room room) {
                LogTools.i(TAG, "login success, room: " + roomId);
                // Snapshots and existing streams are handled before the timer request and the
                // publish, so the room state is in place first.
                enterRoom(room);
                // Asks the teacher for the class time until a timer RPC answers.
                rpcProcessor.sendTimerRequest();
                // The "studentFrontCameraSet" preference defaults to true, so the camera is
                // published unless the user has switched it off.
                if (SharedPreferencesUtil.getBooleanData(mContext, "studentFrontCameraSet", true)) {
                    setPublishVideo(true);
                }
            }

            @Override
            public void onError(Object obj) {
                LogTools.i(TAG, "login error: " + obj);
            }
        });
    }

    /**
     * The student's user_extend: who this member is, for the others in the room.
     */
    private String getUserExtend() {
        // Fills fixed fields from the device and the app, then takes the nickname from the saved
        // profile in this order: student nickname, else student name, else the account. For
        // example, a profile with an empty nickname and a name "Li" gives user_nickname "Li".
        // Without a saved profile, user_nickname stays the account.
        UserExtendBean userExtendBean = new UserExtendBean();
        userExtendBean.channel = Constant.CHANNEL_ID;
        userExtendBean.role = ROLE_STUDENT;
        userExtendBean.os = "android";
        userExtendBean.device = Build.MODEL;
        // The sdk field is the version code of BukaSDKVersion3, the same version passed to
        // BukaSDK.init.
        userExtendBean.sdk = String.valueOf(BukaSDKVersion.BukaSDKVersion3.getVersionCode());
        userExtendBean.user_id = userName;
        userExtendBean.user_nickname = userName;
        userExtendBean.version_code = String.valueOf(AppUtils.getAppVersionCode(mContext));
        String userInfoJson = SharedPreferencesUtil.getStringData(mContext, USER_INFO_KEY, "");
        if (!TextUtils.isEmpty(userInfoJson)) {
            UserInfoBean.UserInfo userInfo = GsonUtils.jsonToBean(userInfoJson, UserInfoBean.class).getData();
            if (userInfo != null) {
                if (!TextUtils.isEmpty(userInfo.getStudent_nickname())) {
                    userExtendBean.user_nickname = userInfo.getStudent_nickname();
                } else if (!TextUtils.isEmpty(userInfo.getStudent_name())) {
                    userExtendBean.user_nickname = userInfo.getStudent_name();
                }
                // The avatar is copied even when empty; only the nickname has a fallback.
                userExtendBean.user_avatar = userInfo.getStudent_pic();
            }
        }
        return new Gson().toJson(userExtendBean);
    }

    /**
     * After a login: replays the room's snapshots and plays the streams already in the room.
     */
    private void enterRoom(Room room) {
        // A login reply without snapshot_map gives a Room without snapshot data.
        if (room.getSnapshot_data() != null) {
            rpcProcessor.dealSnapState(room);
        }
        // Only statuses under the stream tag are fetched; a null list means there is nothing to
        // play.
        List<Status> statusList = BukaSDKManager.getStatusManager().getStatusArr(STATUS_TAG_STREAM);
        if (statusList != null) {
            for (Status status : statusList) {
                // playStatus skips ids already in playInfoMap, so replaying this after a reconnect
                // does not start those streams twice.
                playStatus(status);
            }
        }
    }

    /**
     * Plays a teacher's stream. Its content type is the publisher's VideoBaseInfoBean publish
     * number: the teacher's front camera goes to the head video, the back camera to the platform,
     * and PlayShare is the shared desk.
     */
    private void playStatus(final Status status) {
        // Non-stream statuses and ids that already play are ignored, which makes repeated calls
        // from enterRoom and onStatusAdd harmless.
        if (!STATUS_TAG_STREAM.equals(status.getTag()) || playInfoMap.containsKey(status.getStatus_id())) {
            return;
        }
        final Stream stream = BukaSDKManager.getMediaManager().getStreamByStatus(status);
        if (stream == null) {
            return;
        }
        // The stream's content type picks the view slot. For example, PublishTeaFront becomes
        // PlayTeaFront; any other type, such as the student's PublishStuFront, returns without
        // playing.
        final int videoNum;
        if (stream.getContentType() == VideoBaseInfoBean.PublishTeaFront) {
            videoNum = VideoBaseInfoBean.PlayTeaFront;
        } else if (stream.getContentType() == VideoBaseInfoBean.PublishTeaBack) {
            videoNum = VideoBaseInfoBean.PlayTeaBack;
        } else if (stream.getContentType() == VideoBaseInfoBean.PlayShare) {
            videoNum = VideoBaseInfoBean.PlayShare;
        } else {
            return;
        }
        // The map entry is added only on success, so a failed play leaves nothing for
        // stopPlayStatus to undo.
        BukaSDKManager.getMediaManager().startPlay(stream.getAid(), stream.getVid(), new ReceiptListener<SurfaceViewRenderer>() {
            @Override
            public void onSuccess(SurfaceViewRenderer renderer) {
                VideoPlayInfoBean playInfoBean = new VideoPlayInfoBean();
                playInfoBean.renderer = renderer;
                // Holds the owner's session id rather than an account, because dealUserLeave
                // matches it against the leaving user's session id.
                playInfoBean.userId = status.getSession_id();
                playInfoBean.videoNum = videoNum;
                playInfoBean.play_aid = stream.getAid();
                playInfoBean.play_vid = stream.getVid();
                playInfoBean.contentType = stream.getContentType();
                // Keyed by status id, which onStatusDelete passes back to stopPlayStatus.
                playInfoMap.put(status.getStatus_id(), playInfoBean);
                mVLAct.setVideoShow(playInfoBean);
            }

            @Override
            public void onError(Object obj) {
                LogTools.i(TAG, "startPlay error: " + obj);
            }
        });
    }

    /**
     * Takes a played stream off its slot and stops playing it.
     */
    private void stopPlayStatus(String statusId) {
        // Removing first means the view is taken down at most once; an id that never played, such
        // as one whose startPlay failed, returns here.
        VideoPlayInfoBean playInfoBean = playInfoMap.remove(statusId);
        if (playInfoBean == null) {
            return;
        }
        // The slot is chosen from videoNum, the mapping playStatus stored, not from the status.
        if (playInfoBean.videoNum == VideoBaseInfoBean.PlayTeaFront) {
            mVLAct.removeVideoTeacherHead();
        } else if (playInfoBean.videoNum == VideoBaseInfoBean.PlayTeaBack) {
            mVLAct.removeVideoTeacherTable();
        } else if (playInfoBean.videoNum == VideoBaseInfoBean.PlayShare) {
            mVLAct.removeShareDesk();
        }
        // The view has already been removed above, so a failed stop is only logged.
        BukaSDKManager.getMediaManager().stopPlay(playInfoBean.play_aid, playInfoBean.play_vid, new ReceiptListener<SurfaceViewRenderer>() {
            @Override
            public void onSuccess(SurfaceViewRenderer renderer) {
            }

            @Override
            public void onError(Object obj) {
                LogTools.i(TAG, "stopPlay error: " + obj);
            }
        });
    }

    /**
     * A member left: the SDK drops its statuses without events, so its streams are stopped here.
     */
    private void dealUserLeave(User user) {
        // Iterates over a copy because stopPlayStatus removes from playInfoMap; removing during
        // iteration of the live entry set would throw ConcurrentModificationException.
        for (Map.Entry<String, VideoPlayInfoBean> entry : new ArrayList<>(playInfoMap.entrySet())) {
            if (user.getSession_id().equals(entry.getValue().userId)) {
                stopPlayStatus(entry.getKey());
            }
        }
        // If the extend does not parse, the result is null and no role check is made; the streams
        // were already stopped above either way.
        UserExtendBean userExtendBean = GsonUtils.jsonToBean(user.getUser_extend(), UserExtendBean.class);
        if (userExtendBean != null && userExtendBean.role == ROLE_TEACHER) {
            // Only the teacher's departure pauses the class time.
            rpcProcessor.pauseTime();
        }
    }

    /**
     * Starts (true) or stops (false) publishing the student's camera. The student switch is
     * disabled until the SDK has answered.
     */
    public void setPublishVideo(boolean isPublish) {
        if (isPublish) {
            // Already publishing, so no second stream is started.
            if (publishInfoBean != null) {
                return;
            }
            if (!CameraUtils.isHasCamera()) {
                LogTools.i(TAG, "no camera to publish");
                return;
            }
            // The front camera is preferred; -1 means none was found, and the back camera is used
            // instead.
            int cameraId = CameraUtils.getCameraFrontId();
            if (cameraId == -1) {
                cameraId = CameraUtils.getCameraBackId();
            }
            // A final copy, so the callback can record which camera was used.
            final int publishCameraId = cameraId;
            // The switch is disabled before the request, and both callbacks enable it again.
            mVLAct.setStuTogbtnNo();
            // content type, camera, rotation, video, audio, status extend, 320x180, 500 kbps, 10 fps
            BukaSDKManager.getMediaManager().startPulish(VideoBaseInfoBean.PublishStuFront, publishCameraId, 0,
                    true, true, "{}", 320, 180, 500, 10, new ReceiptListener<Stream>() {
                        @Override
                        public void onSuccess(Stream stream) {
                            // Set only on success; the stop path later needs this stream's aid and
                            // vid.
                            publishInfoBean = new VideoPublishInfoBean();
                            publishInfoBean.renderer = stream.getSurfaceViewRenderer();
                            publishInfoBean.userId = userName;
                            publishInfoBean.videoNum = VideoBaseInfoBean.PublishStuFront;
                            publishInfoBean.publish_aid = stream.getAid();
                            publishInfoBean.publish_vid = stream.getVid();
                            publishInfoBean.cameraID = publishCameraId;
                            mVLAct.setVideoShow(publishInfoBean);
                            mVLAct.setStuTogbtnYes();
                        }

                        @Override
                        public void onError(Object obj) {
                            LogTools.i(TAG, "startPulish error: " + obj);
                            mVLAct.setStuTogbtnYes();
                        }
                    });
        } else {
            if (publishInfoBean == null) {
                return;
            }
            // The field is cleared before the asynchronous stop, so a second stop returns early
            // and a new publish is not blocked by the old stream.
            VideoPublishInfoBean stopBean = publishInfoBean;
            publishInfoBean = null;
            mVLAct.setStuTogbtnNo();
            // The student's view is removed at once, without waiting for the SDK's answer.
            mVLAct.removeVideoStuHead();
            BukaSDKManager.getMediaManager().stopPulish(stopBean.publish_aid, stopBean.publish_vid, new ReceiptListener<SurfaceViewRenderer>() {
                @Override
                public void onSuccess(SurfaceViewRenderer renderer) {
                    mVLAct.setStuTogbtnYes();
                }

                @Override
                public void onError(Object obj) {
                    LogTools.i(TAG, "stopPulish error: " + obj);
                    mVLAct.setStuTogbtnYes();
                }
            });
        }
    }

    /**
     * Class time is running: reports op "3" (in class) every CLASS_LOG_PERIOD until cancelTimer.
     */
    public void startTimer() {
        // Cancelling first means repeated calls never leave two timers reporting.
        cancelTimer();
        classTimer = new Timer();
        // The first report comes one period after the start, not at once: with 60000 ms, op "3" is
        // sent at 60 s, 120 s, and so on.
        classTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own background thread, not the main thread.
                buka_client_client_log("3");
            }
        }, CLASS_LOG_PERIOD, CLASS_LOG_PERIOD);
    }

    public void cancelTimer() {
        // Safe to call when no timer runs; it is also called at the start of startTimer.
        if (classTimer != null) {
            classTimer.cancel();
            classTimer = null;
        }
    }

    /**
     * Reports a classroom event of this student and course to the platform.
     */
    public void buka_client_client_log(String op) {
        // The session comes from the "user_session" preference and is empty when none was saved;
        // the sixth argument is always an empty string.
        DeviceAddApi.buka_client_client_log(SharedPreferencesUtil.getStringData(mContext, "user_session", ""),
                octId, op, AppUtils.getAppVersionName(mContext), NetWorkUtil.getLocalIpAddress(mContext), "",
                new ApiListener() {
                    @Override
                    public void onSuccess(Object result, String path) {
                        LogTools.i(TAG, "client_log " + op + " ok");
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        LogTools.i(TAG, "client_log " + op + " failed: " + errorMsg);
                    }
                });
    }

    /**
     * Each chat needs a lookup of its sender before it reaches chatProcessor.
     */
    private ChatListener chatListener = new ChatListener() {
        @Override
        public void onChatReceive(final Chat chat) {
            // The sender's user_extend gives the nickname and account shown with the message.
            BukaSDKManager.getUserManager().getUser(chat.getSend_session_id(), new ReceiptListener<User>() {
                @Override
                public void onSuccess(User user) {
                    // The extend is passed as parsed, which may be null if the sender's
                    // user_extend is not valid JSON.
                    chatProcessor.dealChatListener(chat, GsonUtils.jsonToBean(user.getUser_extend(), UserExtendBean.class));
                }

                @Override
                public void onError(Object obj) {
                    LogTools.i(TAG, "chat sender not found: " + obj);
                }
            });
        }
    };

    private RpcListener rpcListener = new RpcListener() {
        @Override
        public void onRpcReceive(Rpc rpc) {
            // All RPC handling, including snapshots and timer answers, lives in rpcProcessor.
            rpcProcessor.dealRpcListener(rpc);
        }
    };

    private PkgListener pkgListener = new PkgListener() {
        @Override
        public void onPkgReceive(Pkg pkg) {
            pkgProcessor.dealPkgListener(pkg);
        }
    };

    private StatusListener statusListener = new StatusListener() {
        @Override
        public void onStatusAdd(Status status) {
            // playStatus filters by tag, so non-stream statuses end there.
            playStatus(status);
        }

        @Override
        public void onStatusChanged(Status oldStatus, Status newStatus) {
        }

        @Override
        public void onStatusDelete(Status status) {
            // stopPlayStatus ignores ids it is not playing, such as this student's own stream.
            stopPlayStatus(status.getStatus_id());
        }
    };

    private UserListener userListener = new UserListener() {
        @Override
        public void onUserIn(User user) {
        }

        @Override
        public void onUserOut(User user) {
            // A clean leave and a dropped connection below are handled the same way.
            dealUserLeave(user);
        }

        @Override
        public void onUserChanged(User oldUser, User newUser) {
        }

        @Override
        public void onUserDisconnect(User user) {
            dealUserLeave(user);
        }

        @Override
        public void onUserNumChanged(Num num) {
        }

        @Override
        public void onSelfConnect(Room room) {
            // The SDK logged in again after a dropped connection.
            enterRoom(room);
        }

        @Override
        public void onSelfDisconnect() {
        }
    };

    @Override
    protected void onDestroy() {
        // The receivers go first, because they call back into this activity.
        unregisterReceiver(connectionChangeReceiver);
        unregisterReceiver(headsetPlugReceiver);
        chatProcessor.release();
        rpcProcessor.release();
        // Without these removals, the process-wide managers would keep calling a destroyed
        // activity.
        BukaSDKManager.getChatManager().removeListener(chatListener);
        BukaSDKManager.getRpcManager().removeListener(rpcListener);
        BukaSDKManager.getPkgManager().removeListener(pkgListener);
        BukaSDKManager.getUserManager().removeListener(userListener);
        BukaSDKManager.getStatusManager().removeListener(statusListener);
        // The SDK outlives the activity: its streams are stopped so the next room can play them.
        for (VideoPlayInfoBean playInfoBean : playInfoMap.values()) {
            // A null listener means the results of these final stops are ignored.
            BukaSDKManager.getMediaManager().stopPlay(playInfoBean.play_aid, playInfoBean.play_vid, null);
        }
        // Cleared along with publishInfoBean, so nothing points at stopped streams.
        playInfoMap.clear();
        if (publishInfoBean != null) {
            BukaSDKManager.getMediaManager().stopPulish(publishInfoBean.publish_aid, publishInfoBean.publish_vid, null);
            publishInfoBean = null;
        }
        // The link closes once the room logout has reached the server, whatever its answer.
        BukaSDKManager.getUserManager().logout(new ReceiptListener<Object>() {
            @Override
            public void onSuccess(Object obj) {
                BukaSDKManager.getConnectManager().disconnect();
            }

            @Override
            public void onError(Object obj) {
                BukaSDKManager.getConnectManager().disconnect();
            }
        });
        // super is called last, after all SDK cleanup has been started.
        super.onDestroy();
    }
}
