/*
 * Wraps a DaTa payload together with the sender's role, device type and account.
 */
package com.syviza.sanhaopad.bean;

public class XLBean {

    public DaTa data;

    public int sendUserRole;

    public int sendDeviceType;

    public String sendUserAccount;

}
