package tv.buka.sdk.v3.entity.api;

/**
 * Reply of room/status/add: the id the server gave the new status.
 */
public class StatusAddResBean {
    private String status_id;

    public String getStatus_id() {
        return status_id;
    }

    public void setStatus_id(String status_id) {
        this.status_id = status_id;
    }
}
