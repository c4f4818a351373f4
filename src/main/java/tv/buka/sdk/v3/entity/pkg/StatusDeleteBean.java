/*
 * Identifies a removed status by ID and tag only; toStatus builds a Status with just those two
 * fields set, caches it, and returns that one instance on every call.
 */
package tv.buka.sdk.v3.entity.pkg;

import tv.buka.sdk.entity.Status;

public class StatusDeleteBean {
    private String status_id;
    private String tag;

    private Status status = null;
    public Status toStatus() {
        if (status == null) {
            status = new Status();
            status.setStatus_id(getStatus_id());
            status.setTag(getTag());
        }
        return status;
    }

    public String getStatus_id() {
        return status_id;
    }

    public void setStatus_id(String status_id) {
        this.status_id = status_id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
