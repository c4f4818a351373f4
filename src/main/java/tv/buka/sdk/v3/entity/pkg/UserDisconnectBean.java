package tv.buka.sdk.v3.entity.pkg;

/**
 * Content of the 'g' frame: the session whose connection dropped.
 */
public class UserDisconnectBean {
    private String session_id;

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }
}
