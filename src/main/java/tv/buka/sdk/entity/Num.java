package tv.buka.sdk.entity;

/**
 * The number of users in the room.
 */
public class Num {
    private long value;

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }
}
