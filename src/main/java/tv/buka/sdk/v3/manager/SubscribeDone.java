/*
 * Finishes a connect: the constructor stores the session and clears the connecting flag under the
 * ConnectManager monitor, then reports success after releasing it.
 */
package tv.buka.sdk.v3.manager;

import tv.buka.sdk.BukaSDKManager;
import tv.buka.sdk.v3.entity.pkg.SessionBean;

class SubscribeDone {
    final ConnectManager connectManager;

    SubscribeDone(ConnectManager connectManager, final SessionBean sessionBean) {
        this.connectManager = connectManager;
        // A pending changeServer IP is checked only after the session is stored, so it is compared
        // with the new session's server IP.
        synchronized(connectManager) {
            connectManager.setSession(sessionBean.toSession());
            connectManager.isConnectingValue = false;

            if (connectManager.shouldChangedIp != null) {
                connectManager.checkConnect(connectManager.shouldChangedIp);
            }
        }
        connectManager.onSecretExecuteReceiptListenerOnSuccess(null);
        connectManager.onSessionConnected();
        BukaSDKManager.getSecretUserManagerListener().onSecretSelfConnect();
    }
}
