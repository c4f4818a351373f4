/*
 * Callbacks for other users joining, leaving, changing or disconnecting, for user count changes,
 * and for this client's own connect and disconnect.
 */
package tv.buka.sdk.listener;

import tv.buka.sdk.entity.Num;
import tv.buka.sdk.entity.Room;
import tv.buka.sdk.entity.User;

public interface UserListener {

    void onUserIn(User user);

    void onUserOut(User user);

    void onUserChanged(User oldUser, User newUser);

    void onUserDisconnect(User user);

    void onUserNumChanged(Num num);

    void onSelfConnect(Room mRoom);

    void onSelfDisconnect();

}
