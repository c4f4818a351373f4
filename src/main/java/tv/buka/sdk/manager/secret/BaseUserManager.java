/*
 * Tracks the users in the room, a login flag and a cached entry for the local user, and sends user
 * events to UserListeners. Users are keyed by session_id, and the local user is the one whose
 * session_id matches the connect manager's current Session. addUser, replaceUser and changeUser
 * refresh that cache when they see the local session, and removeUser clears it.
 */
package tv.buka.sdk.manager.secret;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import tv.buka.sdk.BukaSDKManager;
import tv.buka.sdk.entity.Num;
import tv.buka.sdk.entity.Room;
import tv.buka.sdk.entity.Session;
import tv.buka.sdk.entity.User;
import tv.buka.sdk.listener.UserListener;

public class BaseUserManager extends BaseReceiptManager<UserListener> {

    /**
     * Set from outside through setLogin; getSelfUser only searches for the local user while this
     * is true.
     */
    private boolean isLoginValue;

    protected boolean isLogin() {
        return isLoginValue;
    }

    public void setLogin(boolean login) {
        isLoginValue = login;
    }

    private CopyOnWriteArrayList<User> userArr = new CopyOnWriteArrayList<>();

    private User userSelf = null;

    protected void onUserNumChanged(Num num) {
        for (int i = 0; i < getListenerArr().size(); i++) {
            getListenerArr().get(i).onUserNumChanged(num);
        }
    }

    protected void onUserChanged(User oldUser, User newUser) {
        for (int i = 0; i < getListenerArr().size(); i++) {
            getListenerArr().get(i).onUserChanged(oldUser, newUser);
        }
    }

    protected void onUserIn(User user) {
        for (int i = 0; i < getListenerArr().size(); i++) {
            getListenerArr().get(i).onUserIn(user);
        }
    }

    protected void onUserOut(User user) {
        for (int i = 0; i < getListenerArr().size(); i++) {
            getListenerArr().get(i).onUserOut(user);
        }
    }

    protected void onUserDisconnect(User user) {
        for (int i = 0; i < getListenerArr().size(); i++) {
            getListenerArr().get(i).onUserDisconnect(user);
        }
    }

    protected void onSelfConnect(Room room) {
        for (int i = 0; i < getListenerArr().size(); i++) {
            getListenerArr().get(i).onSelfConnect(room);
        }
    }

    protected void onSelfDisconnect() {
        for (int i = 0; i < getListenerArr().size(); i++) {
            getListenerArr().get(i).onSelfDisconnect();
        }
    }

    protected void clearUserArr() {
        userArr.clear();
    }

    protected List<User> getUserArr() {
        return userArr;
    }

    /**
     * Returns null while disconnected. Otherwise, if the user is logged in and nothing is cached
     * yet, it scans the user list for the current session's id and caches the match.
     */
    protected User getSelfUser() {
        if (!BukaSDKManager.getConnectManager().isConnect()) {
            return null;
        }
        if (userSelf == null && isLogin()) {
            for (User user : userArr) {
                Session session = BukaSDKManager.getConnectManager().getSession();
                if (session != null && session.getSession_id().equals(user.getSession_id())) {
                    userSelf = user;
                    break;
                }
            }
        }
        return userSelf;
    }

    /**
     * Returns true only when no listed user shares the session_id; if one does, that entry is left
     * as it is and false is returned.
     */
    protected boolean addUser(User user) {
        checkSelfUser(user);
        boolean is_exist = false;
        for (User listed : userArr) {
            if (listed.getSession_id().equals(user.getSession_id())) {
                is_exist = true;
                break;
            }
        }
        if (!is_exist) {
            userArr.add(user);
            return true;
        }
        return false;
    }

    /**
     * Removes the user by session_id and then appends the new one, so the user moves to the end of
     * the list; returns the removed user, or null.
     */
    protected User replaceUser(User user) {
        checkSelfUser(user);
        User oldUser = removeUser(user.getSession_id());
        addUser(user);
        return oldUser;
    }

    /**
     * Unlike replaceUser, this keeps the user's position in the list. When no user has that
     * session_id, nothing is added and null is returned.
     */
    protected User changeUser(User user) {
        checkSelfUser(user);
        for (int i = 0; i < userArr.size(); i++) {
            User oldUser = userArr.get(i);
            if (oldUser.getSession_id().equals(user.getSession_id())) {
                userArr.remove(i);
                userArr.add(i, user);
                return oldUser;
            }
        }
        return null;
    }

    /**
     * getSession logs an error when there is no session, and in that case the self cache is left
     * unchanged.
     */
    protected User removeUser(String session_id) {
        Session session = BukaSDKManager.getConnectManager().getSession();
        if (session != null && session_id.equals(session.getSession_id())) {//删除自己
            userSelf = null;
        }
        for (int i = 0; i < userArr.size(); i++) {
            if (session_id.equals(userArr.get(i).getSession_id())) {
                return userArr.remove(i);
            }
        }
        return null;
    }

    /**
     * Only ever points the cache at this user; it never clears the cache.
     */
    private void checkSelfUser(User user) {
        Session session = BukaSDKManager.getConnectManager().getSession();
        if (session != null && session.getSession_id().equals(user.getSession_id())) {
            userSelf = user;
        }
    }


}
