/*
 * Untyped user callbacks: a change passes one object, and self connect carries no Room, unlike in
 * UserListener.
 */
package tv.buka.sdk.listener.secret;

public interface SecretUserManagerListener {
    void onSecretUserIn(Object user);

    void onSecretUserOut(Object user);

    void onSecretUserChanged(Object user);

    void onSecretUserDisconnect(Object num);

    void onSecretUserNumChanged(Object num);

    void onSecretSelfConnect();

    void onSecretSelfDisconnect();
}
