/*
 * Holds user and device strings, an int role and a Privilege reference; Privilege is an empty
 * package-private inner class with no fields.
 */
package com.syviza.sanhaopad.bean;

public class UserExtendBean {
    public String channel;
    public int role;
    public String os;
    public String device;
    public String sdk;
    public String user_id;
    public String login_id;
    public String user_avatar;
    public String user_nickname;
    public String version_code;
    public Privilege privilege;

    class Privilege {
    }
}
