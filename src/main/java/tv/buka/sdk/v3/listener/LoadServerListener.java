/*
 * Single callback that ConnectManager hands to NetManager.loadServer to learn that server
 * addresses are ready.
 */
package tv.buka.sdk.v3.listener;

public interface LoadServerListener {
    void onLoadServerSuccess();
}
