/*
 * Gson model of the version check reply, read through getters only; getData returns null when the
 * reply has no data object.
 */
package com.syviza.sanhaopad.bean;

/**
 * Reply of the latest_ver call: {"status":0,"error":"","data":{...AppDescBean...}}.
 */
public class UpdateBean {
    private int status;
    private String error;
    private AppDescBean data;

    public int getStatus() {
        return status;
    }

    public String getError() {
        return error;
    }

    public AppDescBean getData() {
        return data;
    }
}
