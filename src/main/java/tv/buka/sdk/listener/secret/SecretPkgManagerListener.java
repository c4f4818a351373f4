/*
 * Callback handing over a received pkg as an untyped Object.
 */
package tv.buka.sdk.listener.secret;

public interface SecretPkgManagerListener {
    void onSecretPkgReceive(Object pkg);
}
