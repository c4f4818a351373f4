/*
 * Indexes Status objects by tag, with each tag mapping to a list in arrival order, and sends add,
 * delete and change events to StatusListeners. removeStatus and removeStatusBySessionId drop tags
 * that have no statuses left, so after those calls a missing key means the tag has no statuses.
 * Lookups by status_id (changeStatus, getStatus) scan every tag's list.
 */
package tv.buka.sdk.manager.secret;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import tv.buka.sdk.entity.Status;
import tv.buka.sdk.listener.StatusListener;
import tv.buka.sdk.manager.Manager;

public class BaseStatusManager extends Manager<StatusListener> {

    private ConcurrentHashMap<String, CopyOnWriteArrayList<Status>> statusMap = new ConcurrentHashMap<>();

    protected void onStatusAdd(Status status) {
        for (int i = 0; i < getListenerArr().size(); i++) {
            getListenerArr().get(i).onStatusAdd(status);
        }
    }

    protected void onStatusDelete(Status status) {
        for (int i = 0; i < getListenerArr().size(); i++) {
            getListenerArr().get(i).onStatusDelete(status);
        }
    }

    protected void onStatusChanged(Status old_status, Status new_status) {
        for (int i = 0; i < getListenerArr().size(); i++) {
            getListenerArr().get(i).onStatusChanged(old_status, new_status);
        }
    }

    protected void clearStatusArr() {
        statusMap.clear();
    }

    /**
     * Returns the live list for the tag, or null when the tag is null or has no entries.
     */
    protected List<Status> getStatusArr(String status_tag) {
        if (status_tag == null) {
            return null;
        }
        return statusMap.get(status_tag);
    }

    /**
     * Appends without checking whether the status_id is already present; a tag seen for the first
     * time gets a fresh list.
     */
    protected void addStatus(Status status) {
        if (status == null) {
            return;
        }
        CopyOnWriteArrayList<Status> statuses;
        if (statusMap.containsKey(status.getTag())) {
            statuses = statusMap.get(status.getTag());
        } else {
            statuses = new CopyOnWriteArrayList<>();
        }
        statuses.add(status);
        statusMap.put(status.getTag(), statuses);
    }

    /**
     * Looks only in the list under the given status's tag and removes the first entry with the
     * same status_id. It returns that entry, or null when the tag or the id is absent.
     */
    protected Status removeStatus(Status status) {
        if (statusMap.containsKey(status.getTag())) {
            Status oldStatus = null;
            CopyOnWriteArrayList<Status> statuses = statusMap.get(status.getTag());
            for (int i = 0; i < statuses.size(); i++) {
                if (statuses.get(i).getStatus_id().equals(status.getStatus_id())) {
                    oldStatus = statuses.remove(i);
                    break;
                }
            }
            if (statuses.size() == 0) {
                statusMap.remove(status.getTag());
            } else {
                statusMap.put(status.getTag(), statuses);
            }
            return oldStatus;
        }
        return null;
    }

    /**
     * Builds a new map that holds every status whose session_id differs from the argument, then
     * swaps it in. For example, take tag a with statuses from sessions s1 and s2, and tag b with
     * only s1: after removing s1, only tag a remains, holding the s2 status.
     */
    protected void removeStatusBySessionId(String session_id) {
        ConcurrentHashMap<String, CopyOnWriteArrayList<Status>> tempMap = new ConcurrentHashMap<>();
        Iterator<Map.Entry<String, CopyOnWriteArrayList<Status>>> entries = statusMap.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, CopyOnWriteArrayList<Status>> entry = entries.next();
            CopyOnWriteArrayList<Status> statuses = new CopyOnWriteArrayList<>();
            for (int i = 0; i < entry.getValue().size(); i++) {
                if (!entry.getValue().get(i).getSession_id().equals(session_id)) {
                    statuses.add(entry.getValue().get(i));
                }
            }
            if (statuses.size() > 0) {
                tempMap.put(entry.getKey(), statuses);
            }
        }
        statusMap = tempMap;
    }

    /**
     * Puts the replacement at the old entry's index, so list order is kept. The replacement stays
     * under the old entry's tag even if its own tag differs. Returns the old status, or null when
     * no status has that id.
     */
    protected Status changeStatus(Status status) {
        for (Map.Entry<String, CopyOnWriteArrayList<Status>> entry : statusMap.entrySet()) {
            for (int i = 0; i < entry.getValue().size(); i++) {
                Status oldStatus = entry.getValue().get(i);
                if (oldStatus.getStatus_id().equals(status.getStatus_id())) {
                    entry.getValue().remove(i);
                    entry.getValue().add(i, status);
                    statusMap.put(entry.getKey(), entry.getValue());
                    return oldStatus;
                }
            }
        }
        return null;
    }

    protected Status getStatus(String status_id) {
        for (Map.Entry<String, CopyOnWriteArrayList<Status>> entry : statusMap.entrySet()) {
            Iterator<Status> statuses = entry.getValue().iterator();
            while (statuses.hasNext()) {
                Status status = statuses.next();
                if (status.getStatus_id().equals(status_id)) {
                    return status;
                }
            }
        }
        return null;
    }
}
