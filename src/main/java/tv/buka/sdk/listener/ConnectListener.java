/*
 * Callbacks fired as the session connects, drops or its server list changes.
 */
package tv.buka.sdk.listener;

public interface ConnectListener {

    void onSessionConnected();

    void onSessionDisconnected();

    void onSessionOff();

    void onSessionPackageLost();

    void onServerArrChanged();

}
