package tv.buka.sdk.entity;

/**
 * Subscribe descriptor, sent as JSON in a 'Q' frame (UDP) or to subscribe.do (TCP); the field
 * names are the keys. Fields left null are not written.
 */
public class Subscribe {
    private String organization_cipher;
    private String use_id;
    private String session_extend;
    private String session_id;
    private String client_id;
    private String device;
    private String os;
    /**
     * The SDK number, written as a JSON number (3), not as a character.
     */
    private int sdk;
    private long version_code;

    public String getOrganization_cipher() {
        return organization_cipher;
    }

    public void setOrganization_cipher(String organization_cipher) {
        this.organization_cipher = organization_cipher;
    }

    public String getUse_id() {
        return use_id;
    }

    public void setUse_id(String use_id) {
        this.use_id = use_id;
    }

    public String getSession_extend() {
        return session_extend;
    }

    public void setSession_extend(String session_extend) {
        this.session_extend = session_extend;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getClient_id() {
        return client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public int getSdk() {
        return sdk;
    }

    public void setSdk(int sdk) {
        this.sdk = sdk;
    }

    public long getVersion_code() {
        return version_code;
    }

    public void setVersion_code(long version_code) {
        this.version_code = version_code;
    }
}
