/*
 * Keeps a local list of the users in the joined room in step with the server. Signalling events
 * arrive through the onSecret* callbacks. They add, remove or replace users in the base class list
 * and clear the matching statuses in StatusManager, then pass on to the public onUser* callbacks.
 * Login, update, logout and user lookups go out as asynchronous JSON POSTs that carry the connect
 * manager's session token, and their results come back through ReceiptListener callbacks. A
 * successful login remembers the room id and extend string so a reconnect can log in again with
 * them. isLogin needs both a live connection and the base login flag, so most calls fail at once
 * while disconnected.
 */
package tv.buka.sdk.v3.manager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.buka.sdk.BukaSDK;
import tv.buka.sdk.BukaSDKManager;
import tv.buka.sdk.entity.Room;
import tv.buka.sdk.entity.User;
import tv.buka.sdk.jni.signal.SignalJNI;
import tv.buka.sdk.listener.NetWorkListener;
import tv.buka.sdk.listener.ReceiptListener;
import tv.buka.sdk.listener.manager.UserManagerListener;
import tv.buka.sdk.listener.secret.SecretUserManagerListener;
import tv.buka.sdk.manager.secret.BaseUserManager;
import tv.buka.sdk.utils.HttpUtils;
import tv.buka.sdk.utils.JsonUtils;
import tv.buka.sdk.utils.ResponseUtils;
import tv.buka.sdk.v3.config.Url;
import tv.buka.sdk.v3.entity.api.UserAddResBean;
import tv.buka.sdk.v3.entity.pkg.NumBean;
import tv.buka.sdk.v3.entity.pkg.StatusAddBean;
import tv.buka.sdk.v3.entity.pkg.UserDisconnectBean;
import tv.buka.sdk.v3.entity.pkg.UserInBean;
import tv.buka.sdk.v3.entity.pkg.UserOutBean;
import tv.buka.sdk.v3.entity.pkg.UserUpdateBean;

public class UserManager extends BaseUserManager implements UserManagerListener, SecretUserManagerListener {

    /**
     * Room id of the last login the server accepted. It is set only after success and cleared by
     * cancelLoginStatus. onSecretSelfConnect reads it to decide whether to log in again.
     */
    private String loginRoomSdkId;

    /**
     * Extend string sent with the last accepted login. An update event for the current user's own
     * session refreshes it, so a relogin after reconnect sends the newest value.
     */
    private String loginUserExtend;

    @Override
    public void onSecretUserIn(Object message) {
        UserInBean userInBean = (UserInBean) message;
        // onUserIn fires only when addUser reports that the user was added. A repeated in-event
        // for a session already in the list therefore raises no second callback.
        boolean isAdd = addUser(userInBean.toUser());
        if (isAdd)
            onUserIn(userInBean.toUser());
    }

    @Override
    public void onSecretUserOut(Object message) {
        UserOutBean userOutBean = (UserOutBean) message;
        // The session's statuses are cleared even when no local user matched. The out callback
        // fires only when removeUser returned a user.
        User tempOutUser = removeUser(userOutBean.getSession_id());
        ((StatusManager) BukaSDKManager.getStatusManager()).removeStatusBySessionId(userOutBean.getSession_id());
        if (tempOutUser != null)
            onUserOut(tempOutUser);
    }

    @Override
    public void onSecretUserDisconnect(Object message) {
        UserDisconnectBean userDisconnectBean = (UserDisconnectBean) message;
        // Handled the same way as a user leaving, but reported through onUserDisconnect.
        User tempDisconnectUser = removeUser(userDisconnectBean.getSession_id());
        ((StatusManager) BukaSDKManager.getStatusManager()).removeStatusBySessionId(userDisconnectBean.getSession_id());
        if (tempDisconnectUser != null)
            onUserDisconnect(tempDisconnectUser);
    }

    @Override
    public void onSecretUserChanged(Object message) {
        final UserUpdateBean userUpdateBean = (UserUpdateBean) message;
        // getUser checks the local list first and falls back to a server lookup that also adds the
        // user. An update for a user not yet known locally can therefore still be applied.
        getUser(userUpdateBean.getSession_id(), new ReceiptListener<User>() {
            @Override
            public void onSuccess(User user) {
                // The change is applied to a clone. The object replaced by changeUser stays
                // unchanged, so onUserChanged receives distinct old and new values.
                User newUser = userUpdateBean.changeUser(user.clone());
                User oldUser = changeUser(newUser);
                onUserChanged(oldUser, newUser);

                //自己的信息变化时同步更新loginUserExtend
                User selfUser = getSelfUser();
                if (selfUser != null && newUser != null && selfUser.getSession_id().equals(newUser.getSession_id()))
                    setLoginUserExtend(newUser.getUser_extend());
            }

            // If the lookup fails, the update is dropped and no change callback fires.
            @Override
            public void onError(Object error) {
            }
        });
    }

    @Override
    public void onSecretUserNumChanged(Object message) {
        NumBean numBean = (NumBean) message;
        // Turns the NumBean into a count and passes it straight to onUserNumChanged; no local
        // state changes.
        onUserNumChanged(numBean.toNum());
    }

    @Override
    public void onSecretSelfDisconnect() {
        ((StatusManager) BukaSDKManager.getStatusManager()).clearStatusArr();
        SignalJNI.cancelLastIndex();
        setLogin(false);
        clearUserArr();
        super.onSelfDisconnect();
    }

    @Override
    public void onSecretSelfConnect() {
        //重新连接后用上次的房间和扩展信息重新登录
        if (loginRoomSdkId != null) {
            // Logs in again with the remembered room and extend string. onSelfConnect fires only
            // once the server accepts; a failed relogin is not reported.
            login(loginRoomSdkId, loginUserExtend, new ReceiptListener<Room>() {
                @Override
                public void onSuccess(Room room) {
                    onSelfConnect(room);
                }

                @Override
                public void onError(Object error) {
                }
            });
        }
    }

    @Override
    public List<User> getUserArr() {
        return super.getUserArr();
    }

    @Override
    public void getSelfUser(final ReceiptListener<User> listener) {
        // Fails with an operation error when not logged in or not connected, because isLogin
        // checks both.
        if (!isLogin()) {
            if (listener != null) {
                listener.onError(BukaSDK.formatOperationError("没登录房间"));
            }
        } else {
            User selfUser = super.getSelfUser();
            if (selfUser != null) {
                listener.onSuccess(selfUser);
            } else {
                // When the base class has no self user, it looks up the own session id through
                // getUser, which tries the local list and then the server.
                getUser(BukaSDKManager.getConnectManager().getSession().getSession_id(), listener);
            }
        }
    }

    @Override
    public void getUser(final String sessionId, final ReceiptListener<User> receiptListener) {
        // Checks run in this order: a null session id, then login state, then the local list, and
        // only then a network request.
        if (sessionId == null) {
            if (receiptListener != null) {
                receiptListener.onError(BukaSDK.formatOperationError("SessionId为null"));
            }
        } else {
            //没有登录直接返回错误
            if (!isLogin()) {
                if (receiptListener != null) {
                    receiptListener.onError(BukaSDK.formatOperationError("没登录房间"));
                }
            } else {
                List<User> userList = getUserArr();
                for (User user : userList) {
                    // When a listener is given and the session is already in the local list, it is
                    // answered at once with no request.
                    if (user.getSession_id().equals(sessionId) && receiptListener != null) {
                        receiptListener.onSuccess(user);
                        return;
                    }
                }

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("session_id", sessionId);
                    jsonObject.put("session_token", BukaSDKManager.getConnectManager().getSession().getSession_token());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Asks the user-select endpoint for one session. A body that ResponseUtils
                // rejects, or that does not parse into UserInBean, goes to onError as the raw
                // result string. Transport failures go through formatHttpError instead.
                HttpUtils.startPostAsyncRequest(Url.getInstance().roomUserSelect(), jsonObject.toString(), 1, new NetWorkListener() {
                    @Override
                    public void requestDidSuccess(String result, int code) {

                        if (!ResponseUtils.isSuccessStr(result)) {
                            if (receiptListener != null) {
                                receiptListener.onError(result);
                            }
                            return;
                        }

                        UserInBean userInfoBean = JsonUtils.getBean(result, UserInBean.class);

                        if (userInfoBean == null) {
                            if (receiptListener != null) {
                                receiptListener.onError(result);
                            }
                            return;
                        }
                        User user = userInfoBean.toUser();
                        //查到的用户加入本地列表，之后可直接从列表获取
                        addUser(user);
                        if (receiptListener != null) {
                            receiptListener.onSuccess(user);
                        }
                    }

                    @Override
                    public void requestDidFailed(String result, int code) {
                        if (receiptListener != null) {
                            receiptListener.onError(BukaSDK.formatHttpError(result));
                        }
                    }
                });
            }
        }
    }

    @Override
    public void login(String roomSdkId, String userExtend) {
        // Same as the three-argument login with no listener, so results reach only listeners
        // already queued.
        login(roomSdkId, userExtend, null);
    }

    @Override
    public synchronized void login(final String roomSdkId, final String userExtend, final ReceiptListener<Room> receiptListener) {
        // When not connected and not connecting, the call fails at once. That check runs while
        // holding the connect manager's lock.
        if (!BukaSDKManager.getConnectManager().isConnect()) {
            synchronized (BukaSDKManager.getConnectManager()) {
                if (!BukaSDKManager.getConnectManager().isConnecting()) {
                    if (receiptListener != null)
                        receiptListener.onError(BukaSDK.formatOperationError("没有建立连接"));
                    return;
                }
            }

            //连接建立后再登录
            BukaSDKManager.getSecretConnectManager().secretAddReceiptListener(new ReceiptListener<Object>() {
                @Override
                public void onSuccess(Object message) {
                    login(roomSdkId, userExtend, receiptListener);
                }

                @Override
                public void onError(Object error) {
                }
            });

            return;
        }

        // Registered once connected (a login made while connecting comes back here), so every
        // caller waiting on a login gets the result of the request that finally runs, and a
        // refused one is not kept.
        secretAddReceiptListener(receiptListener);

        // The request body carries the room id, the extend string and the current session token. A
        // JSONException here is only printed, and the request is still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("room_sdk_id", roomSdkId);
            jsonObject.put("user_extend", userExtend);
            jsonObject.put("session_token", BukaSDKManager.getConnectManager().getSession().getSession_token());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On a body that ResponseUtils rejects, every queued login listener receives that raw
        // result as its error.
        HttpUtils.startPostAsyncRequest(Url.getInstance().roomUserAdd(), jsonObject.toString(), 1, new NetWorkListener() {
            @Override
            public void requestDidSuccess(String result, int code) {
                if (!ResponseUtils.isSuccessStr(result)) {
                    onSecretExecuteReceiptListenerOnError(result);
                    return;
                }

                // Login state is stored only after the server accepts the request, and before
                // users and statuses are loaded.
                setLoginRoomSdkId(roomSdkId);
                setLoginUserExtend(userExtend);
                setLogin(true);

                UserAddResBean userAddResBean = JsonUtils.getBean(result, UserAddResBean.class);
                // Merges the users returned with the login response into the local list, skipping
                // null entries.
                if (userAddResBean != null && userAddResBean.getUser_list() != null && userAddResBean.getUser_list().size() > 0) {
                    for (UserInBean userInBean : userAddResBean.getUser_list()) {
                        if (userInBean != null)
                            addUser(userInBean.toUser());
                    }
                }

                try {
                    JSONObject jsonResult = new JSONObject(result);
                    if (jsonResult.has("status_map")) {
                        // status_map maps each key to an array of status objects. Every element is
                        // parsed into a StatusAddBean and added to StatusManager. For example,
                        // {"status_map":{"k":[{...},{...}]}} adds two statuses. A JSONException
                        // stops the status loading, but the login still reports success.
                        Iterator iter = jsonResult.getJSONObject("status_map").keys();

                        StatusManager statusManager = (StatusManager) BukaSDKManager.getSecretStatusManagerListener();
                        while (iter.hasNext()) {
                            String key = (String) iter.next();

                            JSONArray jsonArray = jsonResult.getJSONObject("status_map").getJSONArray(key);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                StatusAddBean statusAddBean = JsonUtils.getBean(jsonArray.getJSONObject(i).toString(), StatusAddBean.class);
                                statusManager.addStatus(statusAddBean.toStatus());
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The Room returned here carries only snapshot data. It has no snapshot data when
                // the response has no snapshot_map or parsing it fails.
                Room room = new Room();

                try {
                    JSONObject jsonResult = new JSONObject(result);

                    if (jsonResult.has("snapshot_map")) {
                        Iterator iter = jsonResult.getJSONObject("snapshot_map").keys();

                        Map<String, String> snapshotMap = new HashMap<String, String>();

                        while (iter.hasNext()) {
                            String key = (String) iter.next();
                            // Each snapshot entry is stored as its key mapped to its object
                            // serialised back to a JSON string.
                            JSONObject jsonObject = jsonResult.getJSONObject("snapshot_map").getJSONObject(key);
                            snapshotMap.put(key, jsonObject.toString());
                        }

                        room.setSnapshot_data(snapshotMap);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Every listener queued for this login receives the same Room.
                onSecretExecuteReceiptListenerOnSuccess(room);
            }

            @Override
            public void requestDidFailed(String result, int code) {
                // A transport failure sends a formatted HTTP error to every queued listener; no
                // login state is changed.
                onSecretExecuteReceiptListenerOnError(BukaSDK.formatHttpError(result));
            }
        });
    }

    @Override
    public void update(String userExtend, final ReceiptListener<?> receiptListener) {
        // Updates the caller's own user, since a null session id falls back to the connection's
        // own session.
        update(null, userExtend, receiptListener);
    }

    @Override
    public void update(String sessionId, String userExtend, final ReceiptListener<?> receiptListener) {
        if (!isLogin()) {
            if (receiptListener != null)
                receiptListener.onError(BukaSDK.formatOperationError("没登录房间"));
            return;
        }

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("user_extend", userExtend);
            // A null sessionId means the current connection's own session.
            if (sessionId != null) {
                jsonObject.put("session_id", sessionId);
            } else {
                jsonObject.put("session_id", BukaSDKManager.getConnectManager().getSession().getSession_id());
            }
            jsonObject.put("session_token", BukaSDKManager.getConnectManager().getSession().getSession_token());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Success passes null to the listener. The local list is not touched here; it changes only
        // when an update event reaches onSecretUserChanged.
        HttpUtils.startPostAsyncRequest(Url.getInstance().roomUserUpdate(), jsonObject.toString(), 1, new NetWorkListener() {
            @Override
            public void requestDidSuccess(String result, int code) {
                if (!ResponseUtils.isSuccessStr(result)) {
                    if (receiptListener != null)
                        receiptListener.onError(result);
                    return;
                }

                if (receiptListener != null) {
                    receiptListener.onSuccess(null);
                }
            }

            @Override
            public void requestDidFailed(String result, int code) {
                if (receiptListener != null)
                    receiptListener.onError(BukaSDK.formatHttpError(result));
            }
        });
    }

    @Override
    public void logout() {
        logout(null);
    }

    @Override
    public synchronized void logout(final ReceiptListener<?> receiptListener) {
        // Local login state is reset even when the SDK is not logged in, for example after the
        // connection dropped. This forgets the remembered room, so a later reconnect will not log
        // in again.
        if (!isLogin()) {
            cancelLoginStatus();
            if (receiptListener != null)
                receiptListener.onError(BukaSDK.formatOperationError("没登录房间"));
            return;
        }

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("session_token", BukaSDKManager.getConnectManager().getSession().getSession_token());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpUtils.startPostAsyncRequest(Url.getInstance().roomUserDelete(), jsonObject.toString(), 1, new NetWorkListener() {
            @Override
            public void requestDidSuccess(String result, int code) {
                // On a body that ResponseUtils rejects, local login state is kept and the raw
                // result is reported.
                if (!ResponseUtils.isSuccessStr(result)) {
                    if (receiptListener != null)
                        receiptListener.onError(result);
                    return;
                }

                cancelLoginStatus();

                if (receiptListener != null) {
                    receiptListener.onSuccess(null);
                }
            }

            @Override
            public void requestDidFailed(String result, int code) {
                // A transport failure still clears local login state before reporting the error.
                cancelLoginStatus();

                if (receiptListener != null)
                    receiptListener.onError(BukaSDK.formatHttpError(result));
            }
        });
    }

    @Override
    public boolean isLogin() {
        // Both must hold: a live connection and the base class login flag.
        return BukaSDKManager.getConnectManager().isConnect() && super.isLogin();
    }

    @Override
    public void getMoreUsers(final ReceiptListener<Integer> receiptListener) {
        if (!isLogin()) {
            if (receiptListener != null) {
                receiptListener.onError(BukaSDK.formatOperationError("没登录房间"));
            }
            return;
        }

        if (!BukaSDKManager.getConnectManager().isConnect()) {
            if (receiptListener != null) {
                receiptListener.onError(BukaSDK.formatOperationError("没建立连接"));
            }
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("session_token", BukaSDKManager.getConnectManager().getSession().getSession_token());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The select request carries no session id and returns a user list. The count reported
        // back is only the users that were newly added locally.
        HttpUtils.startPostAsyncRequest(Url.getInstance().roomUserSelect(), jsonObject.toString(), 1, new NetWorkListener() {

            @Override
            public void requestDidSuccess(String result, int code) {
                if (!ResponseUtils.isSuccessStr(result)) {
                    if (receiptListener != null) {
                        receiptListener.onError(result);
                    }
                    return;
                }

                // For example, a reply of five users, three already listed and one null, adds one
                // user and reports 1. An empty or missing list reports 0.
                List<UserInBean> userInBeanList = JsonUtils.getBean(result, UserAddResBean.class).getUser_list();
                if (userInBeanList == null || userInBeanList.size() == 0) {
                    if (receiptListener != null)
                        receiptListener.onSuccess(0);
                    return;
                }
                //返回新加入本地列表的用户数
                int addNum = 0;
                for (UserInBean userInBean : userInBeanList) {
                    if (userInBean == null)
                        continue;
                    User user = userInBean.toUser();
                    if (addUser(user))
                        addNum++;
                }

                if (receiptListener != null) {
                    receiptListener.onSuccess(addNum);
                }
            }

            @Override
            public void requestDidFailed(String result, int code) {
                if (receiptListener != null) {
                    receiptListener.onError(BukaSDK.formatHttpError(result));
                }
            }
        });
    }

    /**
     * Full reset of login state, including the remembered room id and extend string. After this,
     * onSecretSelfConnect has no room to log in to again.
     */
    void cancelLoginStatus() {
        ((StatusManager) BukaSDKManager.getStatusManager()).clearStatusArr();
        SignalJNI.cancelLastIndex();
        setLoginRoomSdkId(null);
        setLoginUserExtend(null);
        setLogin(false);
        clearUserArr();
    }

    public String getLoginRoomSdkId() {
        return loginRoomSdkId;
    }

    public void setLoginRoomSdkId(String loginRoomSdkId) {
        this.loginRoomSdkId = loginRoomSdkId;
    }

    public String getLoginUserExtend() {
        return loginUserExtend;
    }

    public void setLoginUserExtend(String loginUserExtend) {
        this.loginUserExtend = loginUserExtend;
    }
}
