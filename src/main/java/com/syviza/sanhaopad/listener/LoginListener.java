/*
 * Tells a caller only whether a login succeeded or failed, with no details.
 */
package com.syviza.sanhaopad.listener;

public interface LoginListener {

    void onSuccess();

    void onFailed();

}
