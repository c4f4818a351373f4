package tv.buka.sdk.v3.entity.pkg;

import tv.buka.sdk.entity.Session;

/**
 * Content of the 'R' frame that opens a session. client_id echoes the one this client sent in its
 * subscribe descriptor, if any.
 */
public class SessionBean extends BaseWirteBean {
    private String session_id;
    private String session_token;
    private String server_ip;
    private int server_port;
    private String client_id;

    private Session session = null;
    /**
     * Built once and cached. client_id and the two indexes stay on this bean only.
     */
    public Session toSession() {
        if (session == null) {
            session = new Session();
            session.setSession_id(getSession_id());
            session.setSession_token(getSession_token());
            session.setServer_ip(getServer_ip());
            session.setServer_port(getServer_port());
        }
        return session;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getSession_token() {
        return session_token;
    }

    public void setSession_token(String session_token) {
        this.session_token = session_token;
    }

    public String getServer_ip() {
        return server_ip;
    }

    public void setServer_ip(String server_ip) {
        this.server_ip = server_ip;
    }

    public int getServer_port() {
        return server_port;
    }

    public void setServer_port(int server_port) {
        this.server_port = server_port;
    }

    public String getClient_id() {
        return client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }
}
