/*
 * Plain data holder for one RPC record, describing its two session IDs, message text and several
 * numeric attributes. Each field is read and written through its own getter and setter. The
 * setters do no validation.
 */
package tv.buka.sdk.entity;

public class Rpc {
    private String send_session_id;
    private String receive_session_id;
    private String message;
    /**
     * The numeric fields are primitives, so type, delay, send_type, add_time and level read back
     * as 0 until they are set, never as null. type and add_time are long while the others are int.
     */
    private long type;
    private int delay;
    private int send_type;
    private long add_time;
    private int level;

    public String getSend_session_id() {
        return send_session_id;
    }

    public void setSend_session_id(String send_session_id) {
        this.send_session_id = send_session_id;
    }

    public String getReceive_session_id() {
        return receive_session_id;
    }

    public void setReceive_session_id(String receive_session_id) {
        this.receive_session_id = receive_session_id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public int getSend_type() {
        return send_type;
    }

    public void setSend_type(int send_type) {
        this.send_type = send_type;
    }

    public long getAdd_time() {
        return add_time;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
