/*
 * A single key and value of a request, kept in a list so the signer can sort the pairs by key.
 */
package com.syviza.sanhaopad.bean;

/**
 * One request pair. The api classes collect these in a list and pass it to
 * CommonUtil.getEncode (or EncodeUtils.getEncode) to sign the query.
 */
public class Param {
    public String key;
    /**
     * May be null; the signer then uses "" for it.
     */
    public String value;

    public Param(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
