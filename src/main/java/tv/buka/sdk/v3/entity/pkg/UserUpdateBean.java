/*
 * Applies a user update in place: changeUser writes session ID and user extend onto the given
 * User, leaves its other fields, and returns that same instance, so a null argument throws.
 */
package tv.buka.sdk.v3.entity.pkg;

import tv.buka.sdk.entity.User;

public class UserUpdateBean {
    private String session_id;
    private String user_extend;

    public User changeUser(User user) {
        user.setSession_id(getSession_id());
        user.setUser_extend(getUser_extend());
        return user;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getUser_extend() {
        return user_extend;
    }

    public void setUser_extend(String user_extend) {
        this.user_extend = user_extend;
    }
}
