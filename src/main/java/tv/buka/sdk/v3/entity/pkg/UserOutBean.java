package tv.buka.sdk.v3.entity.pkg;

/**
 * Content of the 'e' frame: the session that left the room.
 */
public class UserOutBean {
    private String session_id;

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }
}
