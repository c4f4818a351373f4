package com.syviza.sanhaopad.listener;

/**
 * Result callback for a request: success with a path, or failure with a code.
 */
public interface ApiListener {

    void onSuccess(Object result, String path);

    void onFailed(int errorCode, String errorMsg);

}
