/*
 * Drives the signal connection: connect stores the caller's receipt listener and asks NetManager
 * for servers; loadServerListener opens a UDP or TCP socket, connectStatusListener reacts to the
 * link going up or down, and onSecretConnectSuccess subscribes the session before SubscribeDone
 * stores it and reports success. isConnectingValue and shouldChangedIp are shared with
 * SubscribeDone under this object's monitor. A drop closes the service, clears the session and, a
 * second later, passes the IP to NetManager.removeIp.
 */
package tv.buka.sdk.v3.manager;

import android.os.Handler;

import java.util.List;

import tv.buka.sdk.BukaSDK;
import tv.buka.sdk.BukaSDKManager;
import tv.buka.sdk.config.Type;
import tv.buka.sdk.entity.Subscribe;
import tv.buka.sdk.entity.secret.PackageBean;
import tv.buka.sdk.jni.signal.SignalJNI;
import tv.buka.sdk.listener.NetWorkListener;
import tv.buka.sdk.listener.ReceiptListener;
import tv.buka.sdk.listener.manager.ConnectManagerListener;
import tv.buka.sdk.listener.secret.SecretConnectManagerListener;
import tv.buka.sdk.manager.secret.BaseConnectManager;
import tv.buka.sdk.utils.HttpUtils;
import tv.buka.sdk.utils.JsonUtils;
import tv.buka.sdk.utils.ResponseUtils;
import tv.buka.sdk.utils.SecurityUtils;
import tv.buka.sdk.utils.StringUtils;
import tv.buka.sdk.v3.config.Url;
import tv.buka.sdk.v3.entity.pkg.SessionBean;
import tv.buka.sdk.v3.listener.ConnectStatusListener;
import tv.buka.sdk.v3.listener.LoadServerListener;
import tv.buka.sdk.v3.manager.secret.NetManager;

public class ConnectManager extends BaseConnectManager implements ConnectManagerListener, SecretConnectManagerListener {
    /**
     * True from a connect request until SubscribeDone or disconnect clears it; package-visible so
     * SubscribeDone can reset it.
     */
    boolean isConnectingValue = false;
    /**
     * IP chosen by changeServer while a connection was still being set up; SubscribeDone applies
     * it once the session exists.
     */
    String shouldChangedIp = null;

    private String connectIp;
    private int connectPort;
    /**
     * Protocol for the next socket; canSwitchProtocol false pins it to TCP when the SDK reports
     * UDP unusable or the server offers no UDP port.
     */
    private boolean isUDP = true;
    private boolean canSwitchProtocol = true;
    private long lastConnectTime = 0;

    @Override
    public boolean isConnect() {
        return super.isConnect();
    }

    @Override
    public boolean isConnecting() {
        return isConnectingValue;
    }

    @Override
    public void connect(String userId, String sessionExtend, ReceiptListener<?> receiptListener) {
        // Each call starts over on UDP with switching allowed, unless the SDK reports UDP
        // unusable.
        canSwitchProtocol = true;
        isUDP = true;
        if (!BukaSDK.canUdp()) {
            isUDP = false;
            canSwitchProtocol = false;
        }
        MediaManager v3MediaManager = (MediaManager) BukaSDKManager.getMediaManager();
        v3MediaManager.setUserId(BukaSDKManager.getOrganizationCipher() + " " + userId + " " + BukaSDKManager.getSdk());
        // Checked and set under the monitor so two concurrent calls cannot both pass; a second
        // call, or one while connected, gets an error and returns before any service call.
        synchronized (this) {
            if (isConnectingValue || isConnect()) {
                if (receiptListener != null)
                    receiptListener.onError(BukaSDK.formatOperationError("ConnectManager:不能重复连接"));
                return;
            }
            isConnectingValue = true;
        }

        // Stored now and answered later, by SubscribeDone on success or by the error paths of
        // onSecretConnectSuccess.
        secretAddReceiptListener(receiptListener);
        SignalJNI.getInstance().StartService();

        getSubscribe().setSession_extend(sessionExtend);
        getSubscribe().setUse_id(userId);
        getSubscribe().setOrganization_cipher(BukaSDKManager.getOrganizationCipher());

        NetManager.getInstance().loadServer(loadServerListener);
    }

    private LoadServerListener loadServerListener = new LoadServerListener() {
        @Override
        public void onLoadServerSuccess() {
            // With no socket IP only an error is logged; no socket is created and no listener is
            // called.
            if (NetManager.getInstance().getSocketIp() != null) {
                isConnectingValue = true;
                // Arming this lets onSecretConnectStatusChanged forward status; disconnect and
                // checkConnect null it to silence a socket they close.
                currentConnectStatusListener = connectStatusListener;
                connectIp = NetManager.getInstance().getSocketIp();
                // A UDP port of 0 keeps this and later attempts on TCP until the next connect call
                // resets the flags.
                if (NetManager.getInstance().getUdpSocketPort() == 0) {
                    isUDP = false;
                    canSwitchProtocol = false;
                }
                if (!isUDP) {
                    connectPort = NetManager.getInstance().getTcpSocketPort();
                    SignalJNI.getInstance().CreateService(connectIp, connectPort);
                } else {
                    connectPort = NetManager.getInstance().getUdpSocketPort();
                    SignalJNI.getInstance().CreateUdpService(connectIp, connectPort);
                }
            } else
                BukaSDK.errorLog("socket ip 为空");
        }
    };

    private ConnectStatusListener currentConnectStatusListener;

    private ConnectStatusListener connectStatusListener = new ConnectStatusListener() {
        private int serviceStatus = -1;
        @Override
        public void onDisConnected(String ip, int port) {
            // Only a link that had come up reports session and self disconnect, so a failed
            // attempt raises no disconnect events.
            if (-1 != serviceStatus) {
                onSessionDisconnected();
                BukaSDKManager.getSecretUserManagerListener().onSecretSelfDisconnect();
            }
            serviceStatus = -1;
            SignalJNI.getInstance().CloseService();
            setSession(null);

            // new Handler() binds to the calling thread's Looper and runs the removal 1000 ms
            // later.
            new Handler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            NetManager.getInstance().removeIp(ip, loadServerListener);
                        }
                    }, 1000);
        }

        @Override
        public void onConnected(String ip, int port) {
            serviceStatus = 0;
            // over UDP the subscription is sent as a signal package instead of over HTTP
            if (port == NetManager.getInstance().getUdpSocketPort()) {
                Subscribe subscribe = getSubscribe();
                // Current millisecond time followed by getRandomNumber(6); onSecretConnectSuccess
                // ignores replies carrying a different ID.
                subscribe.setClient_id(String.valueOf(System.currentTimeMillis()) + SecurityUtils.getRandomNumber(6));
                PackageBean sub = new PackageBean(Type.V3_C2S_SUBSCRIBE, JsonUtils.toJson(subscribe).toString());
                SignalJNI.getInstance().SendMsg(sub.getBuf(), sub.getBuf().length);
            }
        }
    };

    @Override
    public void disconnect() {
        // With the flag cleared and the listener detached, status callbacks from the stopping
        // service are ignored.
        isConnectingValue = false;
        currentConnectStatusListener = null;
        setSession(null);
        ((UserManager) BukaSDKManager.getUserManager()).cancelLoginStatus();

        SignalJNI.getInstance().StopService();
    }

    /**
     * 当TCP失败或UDP失败的时候改变切未连接，改变协议进行连接
     */
    @Override
    public void onSecretConnectStatusChanged(int status) {
        // Status is ignored while no listener is armed; only 0 and -1 are acted on.
        if (currentConnectStatusListener != null) {
            if (status == 0)
                currentConnectStatusListener.onConnected(connectIp, connectPort);
            if (status == -1) {
                // Before any success a drop moves the next attempt to TCP. After one, a drop
                // more than 3 s later flips UDP and TCP; a drop within 3 s keeps the protocol.
                if (canSwitchProtocol) {
                    // Example: success at 10000 ms and a drop at 14500 ms are 4500 ms apart, so
                    // UDP turns into TCP; a drop at 12000 ms keeps UDP.
                    if (lastConnectTime == 0) {
                        isUDP = false;
                    } else if ((System.currentTimeMillis() - lastConnectTime) > 3 * 1000) {
                        isUDP = !isUDP;
                    }
                }
                currentConnectStatusListener.onDisConnected(connectIp, connectPort);
            }
        }
    }

    @Override
    public void onSecretPackageLost() {
        super.onSessionPackageLost();
    }

    @Override
    public void onSecretSessionOff() {
        super.onSessionOff();
        disconnect();
    }

    @Override
    public void onSecretConnectSuccess(Object sessionBean) {
        // Stamped before the client ID check, so even an ignored reply resets the drop timing.
        lastConnectTime = System.currentTimeMillis();
        final SessionBean bean = (SessionBean) sessionBean;
        // A reply is dropped only when both IDs are non-blank and differ; a blank ID on either
        // side lets it through.
        if (StringUtils.isNotBlank(getSubscribe().getClient_id())
                && StringUtils.isNotBlank(bean.getClient_id())
                && !getSubscribe().getClient_id().equals(bean.getClient_id()))	// client_id 不相等，不响应
            return;

        getSubscribe().setSession_id(bean.getSession_id());

        // The UDP path already sent its subscription in onConnected, so only TCP makes the HTTP
        // subscribe call, to the server port the reply names.
        if (connectPort == NetManager.getInstance().getUdpSocketPort()) {
            new SubscribeDone(this, bean);
        } else {
            HttpUtils.startPostAsyncRequest(Url.getInstance().sessionSubscribe(connectIp, bean.getServer_port()), JsonUtils.toJson(getSubscribe()).toString(), 1, new NetWorkListener() {
                @Override
                public void requestDidSuccess(String successString, int tag) {
                    if (!ResponseUtils.isSuccessStr(successString)) {
                        onSecretExecuteReceiptListenerOnError(successString);
                        return ;
                    }
                    new SubscribeDone(ConnectManager.this, bean);
                }

                @Override
                public void requestDidFailed(String errorString, int tag) {
                    onSecretExecuteReceiptListenerOnError(BukaSDK.formatHttpError(errorString));
                }
            });
        }
    }

    @Override
    public void onServerArrChanged() {
        super.onServerArrChanged();
    }

    @Override
    public List<String> getServerArr() {
        return NetManager.getInstance().getCurrentIpArr();
    }

    @Override
    public void changeServer(String ip) {
        // A null IP is ignored; otherwise NetManager is pointed at it before checkConnect decides
        // whether to reconnect.
        if (ip == null) return;
        NetManager.getInstance().setIp(ip);
        checkConnect(ip);
    }

    /**
     * Called from changeServer and, under the same monitor, from SubscribeDone; Java monitors are
     * reentrant, so the nested block does not deadlock.
     */
    final void checkConnect(String ip) {
        synchronized (this) {
            ///当前连接的 ip 不是 ip 时，切换
            if (isConnect() && !getSession().getServer_ip().equals(ip)) {
                // Detaching the listener before CloseService keeps the close from being handled as
                // a drop with a protocol switch and IP removal.
                currentConnectStatusListener = null;
                SignalJNI.getInstance().CloseService();
                super.setSession(null);

                isConnectingValue = true;
                NetManager.getInstance().loadServer(loadServerListener);
            }

            ///正在连接时
            else if(isConnecting()) {
                // Mid-connect the switch is deferred until SubscribeDone; a connection already on
                // this IP leaves everything as is.
                this.shouldChangedIp = ip;
            }
        }
    }
}
