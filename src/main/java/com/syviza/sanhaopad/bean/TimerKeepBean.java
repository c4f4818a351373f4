/*
 * Adds two long values and a type string to the fields inherited from DaTa.
 */
package com.syviza.sanhaopad.bean;

public class TimerKeepBean extends DaTa {

    public long datetime;
    public long elasped;
    public String type;
}
