/*
 * Holds an RPC message as received: sender and receiver session IDs, message text, add time, a
 * type code and three integer settings. toRpc copies each of the eight fields into a new Rpc on
 * first use and caches it, so repeated calls hand out the same object and no later setter changes
 * it.
 */
package tv.buka.sdk.v3.entity.pkg;

import tv.buka.sdk.entity.Rpc;

public class RpcReceiveBean {
    private String send_session_id;
    private String receive_session_id;
    private String message;
    private long add_time;
    private long type;
    private int delay;
    private int send_type;
    private int level;

    /**
     * Null until toRpc runs; once set, this class never rebuilds or clears it.
     */
    private Rpc rpc = null;
    /**
     * Example: with delay set to 5 before the first call, the Rpc gets 5; setting delay to 9
     * afterwards still returns the Rpc holding 5.
     */
    public Rpc toRpc() {
        if (rpc == null) {
            rpc = new Rpc();
            rpc.setAdd_time(getAdd_time());
            rpc.setMessage(getMessage());
            rpc.setSend_session_id(getSend_session_id());
            rpc.setReceive_session_id(getReceive_session_id());
            rpc.setDelay(getDelay());
            rpc.setType(getType());
            rpc.setSend_type(getSend_type());
            rpc.setLevel(getLevel());
        }
        return rpc;
    }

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

    public long getAdd_time() {
        return add_time;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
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

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
