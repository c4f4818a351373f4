/*
 * Applies a status update to an existing Status instead of creating one, overwriting only its ID
 * and extend text.
 */
package tv.buka.sdk.v3.entity.pkg;

import tv.buka.sdk.entity.Status;

public class StatusUpdateBean {
    private String status_id;
    private String status_extend;

    /**
     * The argument must be non-null; it is changed in place and the same object is returned, with
     * its tag and session left as they were.
     */
    public Status changeStatus(Status status) {
        status.setStatus_id(getStatus_id());
        status.setStatus_extend(getStatus_extend());
        return status;
    }

    public String getStatus_id() {
        return status_id;
    }

    public void setStatus_id(String status_id) {
        this.status_id = status_id;
    }

    public String getStatus_extend() {
        return status_extend;
    }

    public void setStatus_extend(String status_extend) {
        this.status_extend = status_extend;
    }
}
