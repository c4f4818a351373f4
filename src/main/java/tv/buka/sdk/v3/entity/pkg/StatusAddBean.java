/*
 * Describes an added status (ID, tag, extend text, owning session) and converts it into a Status
 * through toStatus, which builds the object once and caches it.
 */
package tv.buka.sdk.v3.entity.pkg;

import tv.buka.sdk.entity.Status;

public class StatusAddBean {
    private String status_id;
    private String tag;
    private String status_extend;
    private String session_id;

    /**
     * Shared result of toStatus; every call after the first returns this same Status.
     */
    private Status status = null;
    /**
     * Copies all four fields, whereas StatusDeleteBean carries only ID and tag.
     */
    public Status toStatus() {
        if (status == null) {
            status = new Status();
            status.setStatus_id(getStatus_id());
            status.setStatus_extend(getStatus_extend());
            status.setTag(getTag());
            status.setSession_id(getSession_id());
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

    public String getStatus_extend() {
        return status_extend;
    }

    public void setStatus_extend(String status_extend) {
        this.status_extend = status_extend;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }
}
