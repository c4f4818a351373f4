/*
 * Callback handing over a received chat as an untyped Object.
 */
package tv.buka.sdk.listener.secret;

public interface SecretChatManagerListener {
    void onSecretChatReceive(Object chat);
}
