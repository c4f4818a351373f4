/*
 * Untyped connection callbacks for connect success, integer status changes, session off, packet
 * loss and server list change, plus receipt registration.
 */
package tv.buka.sdk.listener.secret;

import tv.buka.sdk.listener.ReceiptListener;

public interface SecretConnectManagerListener {
    void onSecretConnectSuccess(Object session);

    void onSecretConnectStatusChanged(int status);

    void secretAddReceiptListener(ReceiptListener<?> secretReceiptListener);

    void onSecretSessionOff();

    void onSecretPackageLost();

    void onServerArrChanged();
}
