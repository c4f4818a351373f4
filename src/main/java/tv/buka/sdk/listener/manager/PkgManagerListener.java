/*
 * Pkg manager contract: registers PkgListener instances and sends a text body to one session or to
 * all sessions, with an optional list of ids to exclude. Each WithSocket form sits beside a plain
 * form that takes the same arguments.
 */
package tv.buka.sdk.listener.manager;

import java.util.List;

import tv.buka.sdk.listener.PkgListener;
import tv.buka.sdk.listener.ReceiptListener;

public interface PkgManagerListener extends ManagerListener<PkgListener> {

    void sendUnicastPkg(String body, String toSessionId);

    void sendUnicastPkg(String body, String toSessionId, ReceiptListener<?> receiptListener);

    void sendUnicastPkgWithSocket(String body, String toSessionId, ReceiptListener<?> receiptListener);

    void sendBroadcastPkg(String body);

    void sendBroadcastPkg(String body, List<String> exceptIds, ReceiptListener<?> receiptListener);

    void sendBroadcastPkgWithSocket(String body, List<String> exceptIds, ReceiptListener<?> receiptListener);
}
