/*
 * Mutable holder for one status entry, which ties a status ID, tag and extension string to a
 * session ID. Callers copy it with clone().
 */
package tv.buka.sdk.entity;

public class Status implements Cloneable{
    private String session_id;
    private String  status_id;
    private String  tag;
    private String  status_extend;

    public String getStatus_id() {
        return status_id;
    }

    public void setStatus_id(String status_id) {
        this.status_id = status_id;
    }

    /**
     * Makes a shallow field-by-field copy through Object.clone. All four fields are immutable
     * Strings, so the copy can be changed without affecting the original. The class implements
     * Cloneable, so the catch branch and its null return are not reached.
     */
    @Override
    public Status clone() {
        try {
            return (Status) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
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
