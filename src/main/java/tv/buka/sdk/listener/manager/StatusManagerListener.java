package tv.buka.sdk.listener.manager;

import java.util.List;

import tv.buka.sdk.entity.Status;
import tv.buka.sdk.listener.ReceiptListener;
import tv.buka.sdk.listener.StatusListener;

public interface StatusManagerListener extends ManagerListener<StatusListener> {

    /**
     * Statuses are listed per user id as a String, while MediaManagerListener keys users by long.
     */
    List<Status> getStatusArr(String userId);

    /**
     * Only the pushStatus form with a listener types its result, as a String.
     */
    void pushStatus(String key, String value, ReceiptListener<String> receiptListener);

    void pushStatus(String key, String value);

    void deleteStatus(String key);

    void deleteStatus(String key, ReceiptListener<?> receiptListener);

}
