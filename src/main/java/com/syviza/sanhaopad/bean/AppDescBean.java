/*
 * Gson-filled holder of the newest client version, Serializable so it can travel in an Intent.
 */
package com.syviza.sanhaopad.bean;

import java.io.Serializable;

/**
 * The latest client version, passed to UpdateDialogActivity as the Intent extra "bean".
 * JSON keys: client_ver (version code), force_upgrade (0 default, 1 forced), client_desc.
 */
public class AppDescBean implements Serializable {

    /**
     * A fixed value keeps an instance readable after the class gains fields.
     */
    private static final long serialVersionUID = 1L;

    private int client_ver;
    private int force_upgrade;
    private String client_desc;

    public int getClient_ver() {
        return client_ver;
    }

    public int getForce_upgrade() {
        return force_upgrade;
    }

    public String getClient_desc() {
        return client_desc;
    }
}
