/*
 * Callback handing over a received rpc as an untyped Object.
 */
package tv.buka.sdk.listener.secret;

public interface SecretRpcManagerListener {
    void onSecretRpcReceive(Object rpc);
}
