/*
 * Holds a room snapshot as a string-to-string map; the setter stores the given map reference as
 * is.
 */
package tv.buka.sdk.entity;

import java.util.Map;

public class Room {
    private Map<String, String> snapshot_data;

    public Map<String, String> getSnapshot_data() {
        return snapshot_data;
    }

    public void setSnapshot_data(Map<String, String> snapshot_data) {
        this.snapshot_data = snapshot_data;
    }
}
