/*
 * Adds a separate set of one-shot ReceiptListeners to the listener list. Each one is called once
 * with the next success or error result, and then the whole set is cleared.
 */
package tv.buka.sdk.manager.secret;

import java.util.ArrayList;
import java.util.List;

import tv.buka.sdk.listener.ReceiptListener;
import tv.buka.sdk.manager.Manager;

public class BaseReceiptManager<T> extends Manager<T> {

    private List<ReceiptListener> connectReceiptListenerArr = new ArrayList<>();

    /**
     * A null listener is ignored, and a listener equal to one already pending is kept only once.
     */
    public void secretAddReceiptListener(ReceiptListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (this) {
            if (connectReceiptListenerArr.contains(listener)) {
                return;
            }
            connectReceiptListenerArr.add(listener);
        }
    }

    /**
     * Every pending listener gets the same object, and then the list is emptied, so a later result
     * reaches only listeners registered after this call.
     */
    public void onSecretExecuteReceiptListenerOnSuccess(Object o) {
        synchronized (this) {
            for (ReceiptListener listener : connectReceiptListenerArr) {
                listener.onSuccess(o);
            }
            connectReceiptListenerArr.clear();
        }
    }

    public void onSecretExecuteReceiptListenerOnError(Object err) {
        synchronized (this) {
            for (ReceiptListener listener : connectReceiptListenerArr) {
                listener.onError(err);
            }
            connectReceiptListenerArr.clear();
        }
    }

}
