/*
 * Wraps one long value and lazily builds a Num from it; the first toNum call fixes the copy, and
 * later setValue calls leave that Num unchanged.
 */
package tv.buka.sdk.v3.entity.pkg;

import tv.buka.sdk.entity.Num;

public class NumBean {
    private long value;

    private Num num = null;
    public Num toNum() {
        if (num == null) {
            num = new Num();
            num.setValue(getValue());
        }
        return num;
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }
}
