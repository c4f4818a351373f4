/*
 * Bridges the native signalling library to the SDK. Native methods create, start, stop, close and
 * send on a service. The native side reports back through the two static callbacks, which wrap
 * their arguments and post them to a Handler on the main looper. On the main thread, a message is
 * decoded with PackageBean, checked against the running package-index sequence, and routed by type
 * to a BukaSDKManager listener. A status of 0 starts a watcher thread that reports status -1 once
 * no valid package has arrived for 6 seconds. The handler and the watcher share lastPackageTime
 * and lastConnectTime.
 */
package tv.buka.sdk.jni.signal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import tv.buka.sdk.BukaSDKManager;
import tv.buka.sdk.config.Type;
import tv.buka.sdk.entity.secret.PackageBean;
import tv.buka.sdk.utils.JsonUtils;
import tv.buka.sdk.utils.StringUtils;
import tv.buka.sdk.v3.entity.pkg.BaseWirteBean;
import tv.buka.sdk.v3.entity.pkg.ChatReceiveBean;
import tv.buka.sdk.v3.entity.pkg.NumBean;
import tv.buka.sdk.v3.entity.pkg.PkgReceiveBean;
import tv.buka.sdk.v3.entity.pkg.RpcReceiveBean;
import tv.buka.sdk.v3.entity.pkg.SessionBean;
import tv.buka.sdk.v3.entity.pkg.StatusAddBean;
import tv.buka.sdk.v3.entity.pkg.StatusDeleteBean;
import tv.buka.sdk.v3.entity.pkg.StatusUpdateBean;
import tv.buka.sdk.v3.entity.pkg.UserDisconnectBean;
import tv.buka.sdk.v3.entity.pkg.UserInBean;
import tv.buka.sdk.v3.entity.pkg.UserOutBean;
import tv.buka.sdk.v3.entity.pkg.UserUpdateBean;

public class SignalJNI {

    private final static String TAG_CALLBACK_MSG = "msg";
    private final static String TAG_CALLBACK_SIZE = "size";
    private final static String TAG_CALLBACK_STATUS = "status";
    private final static String TAG_CALLBACK_SERVER_TYPE = "type";

    private final static String TAG = "SignaJNI";

    private static final int TAG_MSG = 1;
    private static final int TAG_STATUS = 2;

    static {
        // Runs when the class is initialized, so the native methods resolve before any of them is
        // called. If the library is missing, class initialization fails.
        System.loadLibrary("bukasdksignal");
    }

    /**
     * current_index of the last package that carried both indexes. The next package's last_index
     * must equal it. null means there is no sequence yet.
     */
    private static String lastIndex;

    public static Context context;

    /**
     * Replaced on each status-0 callback. The older thread is not interrupted; it stops because
     * lastConnectTime has changed.
     */
    static Thread heartThread = null;

    /**
     * volatile because the main thread writes it and the watcher thread polls it. A value of 0
     * means not connected, and it makes the watcher stop without reporting.
     */
    static volatile long lastPackageTime = 0;

    /**
     * Generation marker. Each status-0 callback sets it anew, and a watcher keeps running only
     * while it still holds the value it started with.
     */
    static volatile long lastConnectTime = 0;

    /**
     * Handler回调接受到信息;
     */
    @SuppressLint("HandlerLeak")
    static final Handler handler = new Handler(BukaSDKManager.getContext().getMainLooper()) {
        // Runs on the main looper of BukaSDKManager.getContext(). That context must therefore be
        // available before this class is first used. As a result, every listener call below
        // happens on the main thread.
        public void handleMessage(Message msg) {
            Object object = msg.obj;
            if (object instanceof MsgCallBack) {
                MsgCallBack back = (MsgCallBack) object;
                PackageBean bean;
                try {
                    // A malformed packet returns here before lastPackageTime is refreshed, so it
                    // does not keep the heartbeat alive.
                    bean = new PackageBean(back.getTlv());
                } catch (IllegalArgumentException e) {
                    Log.e(TAG, "收到无效消息:" + e.getMessage());
                    return;
                }
                // Every well-formed package counts as a heartbeat, including types that skip the
                // index check.
                lastPackageTime = System.currentTimeMillis();
                Log.e(TAG, "收到消息:" + "服务ID:" + "包长度:" + back.getSize() + ",状态:"
                        + back.getStatus() + ",消息号:" + (int) bean.getType() + "::content长度:" + bean.getLength() + "::content内容:" + bean.getContent());
                // Types with no matching case are logged and otherwise dropped.
                switch (bean.getType()) {
                    case Type.V3_S2C_SESSION://连接成功
                        // With isPackage false, a null lastIndex is logged, but the session's
                        // current_index is still stored as the start of the sequence.
                        checkPackageIndex(bean.getContent());
                        BukaSDKManager.getSecretConnectManager().onSecretConnectSuccess(JsonUtils.getBean(bean.getContent(), SessionBean.class));
                        break;
                    case Type.V3_S2C_USER_PACKAGE_INDEX://包序校验
                        // Index-only packages may seed an empty sequence without logging, and they
                        // call no listener.
                        checkPackageIndex(bean.getContent(), true);
                        break;
                    case Type.V3_S2C_USER_IN://用户进入
                        checkPackageIndex(bean.getContent());
                        BukaSDKManager.getSecretUserManagerListener().onSecretUserIn(JsonUtils.getBean(bean.getContent(), UserInBean.class));
                        break;
                    case Type.V3_S2C_USER_NUM://用户数量改变
                        checkPackageIndex(bean.getContent());
                        BukaSDKManager.getSecretUserManagerListener().onSecretUserNumChanged(JsonUtils.getBean(bean.getContent(), NumBean.class));
                        break;
                    case Type.V3_S2C_USER_UPDATE://用户信息改变
                        checkPackageIndex(bean.getContent());
                        BukaSDKManager.getSecretUserManagerListener().onSecretUserChanged(JsonUtils.getBean(bean.getContent(), UserUpdateBean.class));
                        break;
                    case Type.V3_S2C_USER_OUT://用户退出
                        checkPackageIndex(bean.getContent());
                        BukaSDKManager.getSecretUserManagerListener().onSecretUserOut(JsonUtils.getBean(bean.getContent(), UserOutBean.class));
                        break;
                    case Type.V3_S2C_CHAT_RECEIVE://聊天消息
                        checkPackageIndex(bean.getContent());
                        BukaSDKManager.getSecretChatManagerListener().onSecretChatReceive(JsonUtils.getBean(bean.getContent(), ChatReceiveBean.class));
                        break;
                    case Type.V3_S2C_USER_DISCONNECT://其他用户断开连接
                        checkPackageIndex(bean.getContent());
                        BukaSDKManager.getSecretUserManagerListener().onSecretUserDisconnect(JsonUtils.getBean(bean.getContent(), UserDisconnectBean.class));
                        break;
                    case Type.V3_S2C_RPC_RECEIVE://RPC消息
                        checkPackageIndex(bean.getContent());
                        BukaSDKManager.getSecretRpcManagerListener().onSecretRpcReceive(JsonUtils.getBean(bean.getContent(), RpcReceiveBean.class));
                        break;
                    case Type.V3_S2C_STATUS_ADD://添加状态
                        checkPackageIndex(bean.getContent());
                        BukaSDKManager.getSecretStatusManagerListener().onSecretStatusAdd(JsonUtils.getBean(bean.getContent(), StatusAddBean.class));
                        break;
                    case Type.V3_S2C_STATUS_DELETE://删除状态
                        checkPackageIndex(bean.getContent());
                        BukaSDKManager.getSecretStatusManagerListener().onSecretStatusDelete(JsonUtils.getBean(bean.getContent(), StatusDeleteBean.class));
                        break;
                    case Type.V3_S2C_STATUS_UPDATE://状态修改
                        checkPackageIndex(bean.getContent());
                        BukaSDKManager.getSecretStatusManagerListener().onSecretStatusChanged(JsonUtils.getBean(bean.getContent(), StatusUpdateBean.class));
                        break;
                    case Type.V3_S2C_PKG_RECEVICE://Pkg包
                        // Pkg and session-off packages skip checkPackageIndex, so they neither
                        // advance lastIndex nor trigger a lost-package report.
                        BukaSDKManager.getSecretPkgManagerListener().onSecretPkgReceive(JsonUtils.getBean(bean.getContent(), PkgReceiveBean.class));
                        break;
                    case Type.V3_S2C_SESSION_OFF://下线
                        BukaSDKManager.getSecretConnectManager().onSecretSessionOff();
                        break;
                }
            }
            if (object instanceof StatusCallBack) {
                StatusCallBack back = (StatusCallBack) object;
                Log.d(TAG, "StatusCallBack:" + back.getStatus());
                // 0 is the only status that starts the heartbeat watcher.
                if (back.getStatus() == 0) {
                    //准备开始心跳检测
                    lastConnectTime = System.currentTimeMillis();
                    lastPackageTime = System.currentTimeMillis();
                    // Created without a looper on the main thread, so it binds to the main looper.
                    // The timeout report is then delivered on the main thread.
                    final Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            BukaSDKManager.getSecretConnectManager().onSecretConnectStatusChanged(-1);
                            heartThread = null;
                        }
                    };
                    heartThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The loop ends in three cases: a newer connection changes
                            // lastConnectTime, lastPackageTime is zeroed, or the package gap
                            // reaches 6000 ms. For example, a last package at t=10000 and a check
                            // at t=16000 gives 6000 ≥ 6000, so the loop exits.
                            long lastConnectTimeFinal = lastConnectTime;
                            while (lastConnectTimeFinal == lastConnectTime) {
                                if (lastPackageTime <= 0 || System.currentTimeMillis() - lastPackageTime >= 6 * 1000) {
                                    break;
                                }
                                try {
                                    // Polling once a second means a timeout is noticed between
                                    // about 6 and 7 seconds after the last package.
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Reports only if this watcher is still current and no non-zero status
                            // has already zeroed lastPackageTime. This way the disconnect is not
                            // reported twice.
                            if (lastConnectTimeFinal == lastConnectTime && lastPackageTime > 0) {
                                handler.sendEmptyMessage(0);
                            }
                        }
                    });
                    heartThread.start();
                } else {
                    // A non-zero status zeroes lastPackageTime. Any running watcher then exits on
                    // its next poll without reporting.
                    lastPackageTime = 0;
                }
                // Every status is forwarded, after the watcher has been set up.
                BukaSDKManager.getSecretConnectManager().onSecretConnectStatusChanged(back.getStatus());
            }
        }
    };

    /**
     * 创建实例;
     *
     * @return SignalJNI
     */
    public static final SignalJNI getInstance() {
        // Holder idiom: INSTANCE is built on the first call, and the JVM's class-initialization
        // locking ensures it is built only once.
        return LazyHolder.INSTANCE;
    }

    private static class LazyHolder {
        private static final SignalJNI INSTANCE = new SignalJNI();
    }

    public static void cancelLastIndex() {
        // After this, the next indexed package starts a fresh sequence. If that package is not an
        // index-only package, the empty sequence is logged.
        lastIndex = null;
    }

    /**
     * 校验上下包是否connection
     *
     * @param content
     */
    static void checkPackageIndex(String content) {
        // Uses isPackage false, so a null lastIndex is logged before the sequence is seeded.
        checkPackageIndex(content, false);
    }

    /**
     * 校验上下包是否connection
     *
     * @param content
     */
    static void checkPackageIndex(String content, boolean isPackage) {
        // Content without both a non-blank last_index and current_index leaves lastIndex
        // untouched. For example, if lastIndex is "5": an incoming last_index "5" with current "6"
        // is normal and lastIndex becomes "6". An incoming last_index "7" with current "8" calls
        // onSecretPackageLost, and lastIndex becomes "8". Indexes are compared as strings.
        BaseWirteBean bean = JsonUtils.getBean(content, BaseWirteBean.class);
        if (bean != null && StringUtils.isNotBlank(bean.getLast_index()) && StringUtils.isNotBlank(bean.getCurrent_index())) {
            if (!isPackage && lastIndex == null) {
                Log.e(TAG, "包校验：包序不应为空");
            } else {
                if (lastIndex != null) {
                    if (lastIndex.equals(bean.getLast_index())) {
                        Log.e(TAG, "包校验：正常");
                    } else {
                        BukaSDKManager.getSecretConnectManager().onSecretPackageLost();
                        Log.e(TAG, "包校验：上次包ID:" + lastIndex + "，应该是：" + bean.getLast_index() + "，本次包ID：" + bean.getCurrent_index());
                    }
                }
            }
            // Updated even after a mismatch, so each gap is reported once and not on every later
            // package.
            lastIndex = bean.getCurrent_index();
        }
    }

    /**
     * 信令音视频回调信息
     *
     * @param tlv    发送过来的信息
     * @param len    信息长度
     * @param status 连接状态
     */
    public static void SignalMsgCallBack(byte[] tlv, int len, int status) {
        // Returns as soon as the message is queued; decoding happens later on the main thread. len
        // is kept only for logging, because PackageBean bounds its checks by tlv.length.
        MsgCallBack msgCallBack = new MsgCallBack();
        msgCallBack.setTlv(tlv);
        msgCallBack.setSize(len);
        msgCallBack.setStatus(status);
        Message msg = Message.obtain();
        msg.obj = msgCallBack;
        handler.sendMessage(msg);
    }

    /**
     * 信令音视频连接服务器结果回调
     *
     * @param status 连接状态
     */
    public static void SignalStatusCallBack(int status, String url, int size) {
        // url and size are dropped; only status reaches the handler.
        StatusCallBack statusCallBack = new StatusCallBack();
        statusCallBack.setStatus(status);
        Message msg = Message.obtain();
        msg.obj = statusCallBack;
        handler.sendMessage(msg);
    }

    public native int CreateUdpService(String param, int port);

    public native int CreateService(String param, int port);

    public native int StartService();

    public native int StopService();

    public native int CloseService();

    public native int SendMsg(byte[] data, int len);

    //msg
    static class MsgCallBack {
        /**
         * Carries the native arguments across to the main thread. tlv holds the raw type, length
         * and content bytes, while size and status are only logged.
         */
        private byte[] tlv;
        private int size;
        private int status;

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public byte[] getTlv() {
            return tlv;
        }

        public void setTlv(byte[] tlv) {
            this.tlv = tlv;
        }
    }

    //status
    static class StatusCallBack {
        /**
         * 0 starts the heartbeat watcher. Any other value stops it and is forwarded unchanged.
         */
        private int status;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
