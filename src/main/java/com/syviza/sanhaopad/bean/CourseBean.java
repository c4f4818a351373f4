/*
 * Gson model of the lesson list reply: an error text and the booked lessons, each with its day,
 * slot ids, teacher and report state.
 */
package com.syviza.sanhaopad.bean;

import java.util.List;

/**
 * Reply of curriculum/lists: {"error":"...","data":[{...CourseItem...}, ...]}.
 */
public class CourseBean {
    public String error;
    public List<CourseItem> data;

    /**
     * One booked lesson. tt_time is the day in seconds; the slot ids are numeric strings.
     */
    public static class CourseItem {
        /**
         * Seconds rather than milliseconds, so multiply by 1000L before passing it to Date or
         * Calendar.
         */
        public int tt_time;
        public String start_time_id;
        public String end_time_id;
        public String start_id;
        public String end_id;
        public String oct_id;
        public String teacher_name;
        public String course_name;
        public String teacher_pic;
        public String course_price_ol;
        public String teacher_account;
        /**
         * "0" while the lesson is not reported; report_status "3" marks a finished lesson.
         */
        public String report_id;
        public String report_status;
        /**
         * Set on the client by CourseListFragment to pick the row decoration, not sent by the
         * server.
         */
        public int VIEWTYPE;
        /**
         * status is 0 when the reply omits it, since Gson leaves a missing int field at its
         * default.
         */
        public int status;

        public String getReport_id() {
            return report_id;
        }

        public String getReport_status() {
            return report_status;
        }
    }
}
