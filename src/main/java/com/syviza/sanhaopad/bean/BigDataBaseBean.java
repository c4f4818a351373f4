/*
 * Plain holder for one analytics record: ten device and user text fields shared by every report
 * plus one nested event, all public so the reporting code fills them directly and Gson writes them
 * without accessors.
 */
package com.syviza.sanhaopad.bean;

/**
 * Common fields of an analytics report (see BigDataActionUtil.formatBean) plus the current event.
 */
public class BigDataBaseBean {
    public String source;
    public String ap;
    public String uid;
    public String ip;
    public String mid;
    public String cid;
    public String vc;
    public String ba;
    public String nw;
    public String hw;
    public BigDataAction data;

    /**
     * The event part, written by Gson under "et": {"event":..,"action":..,"classid":..,"etts":..}.
     * A null classid is left out.
     */
    public static class BigDataAction {
        public String event;
        public String action;
        public String classid;
        public String etts;
    }
}
