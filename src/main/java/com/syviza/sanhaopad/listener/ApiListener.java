package com.syviza.sanhaopad.listener;

/**
 * Result callback for a request: success with the reply and a text (the raw reply, the server's
 * message or a value read from the reply), or failure with a code.
 */
public interface ApiListener {

    void onSuccess(Object result, String msg);

    void onFailed(int errorCode, String errorMsg);

}
