/*
 * Holds the current Session and a Subscribe that describes this device, and sends connection
 * events to ConnectListeners; it also inherits the one-shot receipt list from BaseReceiptManager.
 * A non-null session is the only sign of being connected, so setSession(null) marks the manager
 * disconnected.
 */
package tv.buka.sdk.manager.secret;

import tv.buka.sdk.BukaSDK;
import tv.buka.sdk.BukaSDKManager;
import tv.buka.sdk.entity.Session;
import tv.buka.sdk.entity.Subscribe;
import tv.buka.sdk.listener.ConnectListener;
import tv.buka.sdk.utils.DeviceUtils;

public class BaseConnectManager extends BaseReceiptManager<ConnectListener> {

    private Session session;
    private Subscribe subscribe;

    /**
     * Fills the Subscribe from BukaSDKManager when the object is built, so the SDK context and
     * version must already be available by then.
     */
    protected BaseConnectManager() {
        subscribe = new Subscribe();
        subscribe.setDevice(DeviceUtils.getDeviceId(BukaSDKManager.getContext()));
        subscribe.setOs(DeviceUtils.getOperatingSystem());
        subscribe.setSdk(BukaSDKManager.getSdk());
        subscribe.setVersion_code(BukaSDKManager.getBukaSDKVersion().getVersionCode());
    }

    protected boolean isConnect() {
        return session != null;
    }

    /**
     * Logs an error and returns null while no session is set, so callers must check for null.
     */
    public Session getSession() {
        if (!isConnect()) {
            BukaSDK.errorLog("BaseConnectManager:请先建立连接");
            return null;
        }
        return session;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    public Subscribe getSubscribe() {
        return subscribe;
    }

    public void setSubscribe(Subscribe subscribe) {
        this.subscribe = subscribe;
    }

    /**
     * The dispatch helpers below only notify listeners; none of them changes the session.
     */
    protected void onSessionDisconnected() {
        for (int i = 0; i < getListenerArr().size(); i++) {
            getListenerArr().get(i).onSessionDisconnected();
        }
    }

    public void onSessionConnected() {
        for (int i = 0; i < getListenerArr().size(); i++) {
            getListenerArr().get(i).onSessionConnected();
        }
    }

    protected void onSessionPackageLost() {
        for (int i = 0; i < getListenerArr().size(); i++) {
            getListenerArr().get(i).onSessionPackageLost();
        }
    }

    protected void onServerArrChanged() {
        for (int i = 0; i < getListenerArr().size(); i++) {
            getListenerArr().get(i).onServerArrChanged();
        }
    }

    protected void onSessionOff(){
        for (int i = 0; i < getListenerArr().size(); i++) {
            getListenerArr().get(i).onSessionOff();
        }
    }

}
