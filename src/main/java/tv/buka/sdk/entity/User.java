/*
 * Mutable holder for one user session, which pairs a session ID with user and session extension
 * strings and a room SDK ID. clone() gives callers an independent copy.
 */
package tv.buka.sdk.entity;

public class User implements Cloneable {
    private String session_id;
    private String user_extend;
    private String session_extend;
    private String room_sdk_id;

    /**
     * Object.clone copies the four String references. Strings are immutable, so setting a field on
     * the copy never changes this instance. CloneNotSupportedException cannot occur because the
     * class implements Cloneable.
     */
    @Override
    public User clone() {
        try {
            return (User) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getRoom_sdk_id() {
        return room_sdk_id;
    }

    public void setRoom_sdk_id(String room_sdk_id) {
        this.room_sdk_id = room_sdk_id;
    }

    public String getUser_extend() {
        return user_extend;
    }

    public void setUser_extend(String user_extend) {
        this.user_extend = user_extend;
    }

    public String getSession_extend() {
        return session_extend;
    }

    public void setSession_extend(String session_extend) {
        this.session_extend = session_extend;
    }
}
