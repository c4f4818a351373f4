/*
 * Gson model of the test-room list: a status, an error text and one entry per room with its staff
 * name, area, description, picture and presence state.
 */
package com.syviza.sanhaopad.bean;

import java.util.List;

/**
 * Reply of room/support: {"status":0,"error":"","data":[{...DataBean...}, ...]}.
 */
public class CourseTestBean {
    public int status;
    public String error;
    public List<DataBean> data;

    /**
     * One test room with its staff member. admin_status: 0 offline, 1 online, 2 busy.
     */
    public static class DataBean {
        public int admin_status;
        public String room_no;
        public String admin_name;
        public String area_name;
        public String admin_desc;
        public String admin_pic;
    }
}
