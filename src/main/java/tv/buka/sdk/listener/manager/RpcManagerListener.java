package tv.buka.sdk.listener.manager;

import tv.buka.sdk.listener.ReceiptListener;
import tv.buka.sdk.listener.RpcLevel;
import tv.buka.sdk.listener.RpcListener;

public interface RpcManagerListener extends ManagerListener<RpcListener> {

    /**
     * Overloads add, in order, a session id, a ReceiptListener, then an RpcLevel; the level form
     * always also needs a ReceiptListener.
     */
    void sendUnicastRpc(String id, long lastVer, int sendType, String args);

    void sendUnicastRpc(String id, long lastVer, int sendType, String args, ReceiptListener<?> receiptListener);

    void sendUnicastRpc(String id, String sessionId, long lastVer, int sendType, String args);

    void sendUnicastRpc(String id, String sessionId, long lastVer, int sendType, String args, ReceiptListener<?> receiptListener);

    void sendUnicastRpc(String id, String sessionId, long lastVer, int sendType, String args, RpcLevel level, ReceiptListener<?> receiptListener);

    void sendUnicastRpcWithSocket(String id, long lastVer, int sendType, String args, ReceiptListener<?> receiptListener);

    /**
     * Broadcast takes a session id rather than a target id, and no args string.
     */
    void sendBroadcastRpc(String sessionId, long lastVer, int sendType);

    void sendBroadcastRpc(String sessionId, long lastVer, int sendType, ReceiptListener<?> receiptListener);

    void sendBroadcastRpc(String sessionId, String method, long lastVer, int sendType);

    void sendBroadcastRpc(String sessionId, String method, long lastVer, int sendType, ReceiptListener<?> receiptListener);

    void sendBroadcastRpc(String sessionId, String method, long lastVer, int sendType, RpcLevel level, ReceiptListener<?> receiptListener);

    void sendBroadcastRpcWithSocket(String sessionId, long lastVer, int sendType, ReceiptListener<?> receiptListener);

    void deleteSnapshot(String url, ReceiptListener<?> receiptListener);
}
