/*
 * Callbacks for a status being added, replaced (old and new given) or deleted.
 */
package tv.buka.sdk.listener;

import tv.buka.sdk.entity.Status;

public interface StatusListener {

    void onStatusAdd(Status status);

    void onStatusChanged(Status oldStatus, Status newStatus);

    void onStatusDelete(Status status);
}
