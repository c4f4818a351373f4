package com.syviza.sanhaopad.bean;

/**
 * Base of the payloads carried in XLBean.data (TimerKeepBean, DrawKeepBean). Holds nothing
 * itself; Gson writes the fields of the actual subclass.
 */
public class DaTa {
}
