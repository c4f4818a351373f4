/*
 * Callback pair reporting that the signal link to an IP and port came up or dropped.
 */
package tv.buka.sdk.v3.listener;

public interface ConnectStatusListener {
    void onConnected(String ip, int port);
    void onDisConnected(String ip, int port);
}
