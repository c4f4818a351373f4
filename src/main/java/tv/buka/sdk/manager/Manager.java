/*
 * Generic base class that holds one list of listeners; subclasses loop over getListenerArr to send
 * each callback to every listener.
 */
package tv.buka.sdk.manager;

import java.util.ArrayList;

public class Manager<L> {

    protected ArrayList<L> listenerArr = new ArrayList<>();

    /**
     * 添加回调
     *
     * @param listener 回调
     */
    public void addListener(L listener) {
        // Duplicates are found with equals, so registering the same listener twice keeps only one
        // entry.
        if (!listenerArr.contains(listener)) {
            listenerArr.add(listener);
        }
    }

    /**
     * 删除回调
     *
     * @param listener 回调
     */
    public void removeListener(L listener) {
        listenerArr.remove(listener);
    }

    public void clearListener() {
        listenerArr.clear();
    }

    public ArrayList<L> getListenerArr() {
        return listenerArr;
    }

}
