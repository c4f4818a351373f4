/*
 * Untyped status callbacks; unlike StatusListener, a change passes one object only.
 */
package tv.buka.sdk.listener.secret;

public interface SecretStatusManagerListener {
    void onSecretStatusAdd(Object status);

    void onSecretStatusChanged(Object status);

    void onSecretStatusDelete(Object status);
}
