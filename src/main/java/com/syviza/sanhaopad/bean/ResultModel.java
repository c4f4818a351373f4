/*
 * Common reply envelope filled by Gson; whoever reads data must cast or re-parse it.
 */
package com.syviza.sanhaopad.bean;

/**
 * Generic reply of the REST and SSO calls: {"status":0,"error":"...","data":...,"code":...}.
 * data stays untyped: a JSON string arrives as a String, an object as a Gson map.
 */
public class ResultModel {
    public int status;
    public String error;
    public Object data;
    public int code;
}
