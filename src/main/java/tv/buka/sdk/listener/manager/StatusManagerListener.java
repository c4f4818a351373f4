/*
 * Status manager contract: registers StatusListener instances, lists statuses by tag, pushes a new
 * status under a tag with an extend string, and deletes a status by its id. The push receipt
 * carries a String.
 */
package tv.buka.sdk.listener.manager;

import java.util.List;

import tv.buka.sdk.entity.Status;
import tv.buka.sdk.listener.ReceiptListener;
import tv.buka.sdk.listener.StatusListener;

public interface StatusManagerListener extends ManagerListener<StatusListener> {

    /**
     * Statuses are listed per tag, such as "stream".
     */
    List<Status> getStatusArr(String tag);

    void pushStatus(String tag, String statusExtend, ReceiptListener<String> receiptListener);

    void pushStatus(String tag, String statusExtend);

    void deleteStatus(String statusId);

    void deleteStatus(String statusId, ReceiptListener<?> receiptListener);

}
