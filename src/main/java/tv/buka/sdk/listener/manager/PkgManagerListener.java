package tv.buka.sdk.listener.manager;

import java.util.List;

import tv.buka.sdk.listener.PkgListener;
import tv.buka.sdk.listener.ReceiptListener;

public interface PkgManagerListener extends ManagerListener<PkgListener> {

    void sendUnicastPkg(String id, String dataType);

    void sendUnicastPkg(String id, String dataType, ReceiptListener<?> receiptListener);

    /**
     * The WithSocket forms always need a ReceiptListener.
     */
    void sendUnicastPkgWithSocket(String id, String dataType, ReceiptListener<?> receiptListener);

    void sendBroadcastPkg(String dataType);

    /**
     * exceptIds lists ids to leave out of the broadcast; the short overload takes none.
     */
    void sendBroadcastPkg(String dataType, List<String> exceptIds, ReceiptListener<?> receiptListener);

    void sendBroadcastPkgWithSocket(String dataType, List<String> exceptIds, ReceiptListener<?> receiptListener);
}
