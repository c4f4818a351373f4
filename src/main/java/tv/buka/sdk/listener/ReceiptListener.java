/*
 * Generic result callback: onSuccess gets a typed value, onError an untyped Object.
 */
package tv.buka.sdk.listener;

public interface ReceiptListener<T> {

    void onSuccess(T obj);

    void onError(Object obj);
}
