/*
 * Rpc manager contract: registers RpcListener instances and sends a message with a numeric type
 * and an integer delay, either to one session or to every session. An optional snapshot string can
 * be attached to a send. deleteSnapshot removes a snapshot by that string and reports the result
 * to a ReceiptListener.
 */
package tv.buka.sdk.listener.manager;

import tv.buka.sdk.listener.ReceiptListener;
import tv.buka.sdk.listener.RpcLevel;
import tv.buka.sdk.listener.RpcListener;

public interface RpcManagerListener extends ManagerListener<RpcListener> {

    /**
     * Overloads add, in order, a snapshot, a ReceiptListener, then an RpcLevel; the level form
     * always also needs a ReceiptListener.
     */
    void sendUnicastRpc(String message, long type, int delay, String toSessionId);

    void sendUnicastRpc(String message, long type, int delay, String toSessionId, ReceiptListener<?> receiptListener);

    void sendUnicastRpc(String message, String snapshot, long type, int delay, String toSessionId);

    void sendUnicastRpc(String message, String snapshot, long type, int delay, String toSessionId, ReceiptListener<?> receiptListener);

    /**
     * The level travels as an RpcLevel, which gives its value through getValue.
     */
    void sendUnicastRpc(String message, String snapshot, long type, int delay, String toSessionId, RpcLevel level, ReceiptListener<?> receiptListener);

    /**
     * The WithSocket forms take no snapshot or level, and they always require a ReceiptListener.
     */
    void sendUnicastRpcWithSocket(String message, long type, int delay, String toSessionId, ReceiptListener<?> receiptListener);

    /**
     * Broadcast takes no target session id.
     */
    void sendBroadcastRpc(String message, long type, int delay);

    void sendBroadcastRpc(String message, long type, int delay, ReceiptListener<?> receiptListener);

    void sendBroadcastRpc(String message, String snapshot, long type, int delay);

    void sendBroadcastRpc(String message, String snapshot, long type, int delay, ReceiptListener<?> receiptListener);

    void sendBroadcastRpc(String message, String snapshot, long type, int delay, RpcLevel level, ReceiptListener<?> receiptListener);

    void sendBroadcastRpcWithSocket(String message, long type, int delay, ReceiptListener<?> receiptListener);

    void deleteSnapshot(String snapshot, ReceiptListener<?> receiptListener);
}
