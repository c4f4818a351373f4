/*
 * Generic contract for adding, removing and clearing listeners of type T.
 */
package tv.buka.sdk.listener.manager;

public interface ManagerListener<T> {

    void addListener(T listener);

    void removeListener(T listener);

    void clearListener();

}
