/*
 * Holds one user entry: room SDK ID, session ID, login time and two extend strings. toUser
 * converts it to a User once and keeps that instance for every later call.
 */
package tv.buka.sdk.v3.entity.pkg;

import tv.buka.sdk.entity.User;

public class UserInBean {
    private String room_sdk_id;
    private String session_id;
    private long login_time;
    private String user_extend;
    private String session_extend;

    /**
     * Filled on the first toUser call and then returned as is.
     */
    private User user = null;
    /**
     * Copies session ID, user extend, session extend and room SDK ID; login_time stays on this
     * bean and does not reach the User.
     */
    public User toUser() {
        if (user == null) {
            user = new User();
            user.setSession_id(getSession_id());
            user.setUser_extend(getUser_extend());
            user.setSession_extend(getSession_extend());
            user.setRoom_sdk_id(getRoom_sdk_id());
        }
        return user;
    }

    public String getRoom_sdk_id() {
        return room_sdk_id;
    }

    public void setRoom_sdk_id(String room_sdk_id) {
        this.room_sdk_id = room_sdk_id;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public long getLogin_time() {
        return login_time;
    }

    public void setLogin_time(long login_time) {
        this.login_time = login_time;
    }

    public String getSession_extend() {
        return session_extend;
    }

    public void setSession_extend(String session_extend) {
        this.session_extend = session_extend;
    }

    public String getUser_extend() {
        return user_extend;
    }

    public void setUser_extend(String user_extend) {
        this.user_extend = user_extend;
    }
}
