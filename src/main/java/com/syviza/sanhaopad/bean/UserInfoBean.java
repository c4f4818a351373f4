/*
 * Holds a response envelope in private fields with getters and setters: status, start and end
 * times as doubles, run time, memory, channel id and error as strings, and a nested UserInfo
 * carrying the student profile and session strings. Every accessor only reads or writes its field,
 * with no checks, so null and empty values pass through unchanged. Callers reach the profile
 * through getData, which returns null until setData has stored one.
 */
package com.syviza.sanhaopad.bean;

import java.io.Serializable;

public class UserInfoBean implements Serializable {

    /**
     * A fixed serialVersionUID keeps the serialized form's version stable when the class changes,
     * instead of one computed from its members.
     */
    private static final long serialVersionUID = -8527848653209665445L;

    private int status;
    /**
     * The two times are held as doubles, unlike run_time and memory, which stay Strings and are
     * never parsed here.
     */
    private double start_time;
    private double end_time;
    private String run_time;
    private String memory;
    private String channel_id;
    private String error;
    /**
     * The only nested object; it stays null until setData is called, so readers of getData must
     * check for null, as the account screen does.
     */
    private UserInfo data;

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getChannel_id() {
        return channel_id;
    }


    public void setData(UserInfo data) {
        this.data = data;
    }

    /**
     * Returns the stored reference itself, so changes made through it show up in this bean.
     */
    public UserInfo getData() {
        return data;
    }

    public void setEnd_time(double end_time) {
        this.end_time = end_time;
    }

    public double getEnd_time() {
        return end_time;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getError() {
        return error;
    }

    public void setMemory(String memory) {
        this.memory = memory;
    }

    public String getMemory() {
        return memory;
    }

    public void setRun_time(String run_time) {
        this.run_time = run_time;
    }

    public String getRun_time() {
        return run_time;
    }

    public void setStart_time(double start_time) {
        this.start_time = start_time;
    }

    public double getStart_time() {
        return start_time;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Non-static, so each UserInfo holds a hidden reference to its enclosing UserInfoBean;
     * serializing a UserInfo therefore also writes that outer bean, which works because
     * UserInfoBean is Serializable too.
     */
    public class UserInfo implements Serializable {

        /**
         * Its own fixed serial version, separate from the outer class's.
         */
        private static final long serialVersionUID = 8046404136523502132L;

        /**
         * Every profile value, including birth date parts, sex and balance, is kept as a String,
         * so no number parsing or format check happens in this class.
         */
        private String student_name;
        private String id;
        private String student_mobile;
        private String student_address;
        private String student_nickname;
        private String student_qq;
        private String student_pic;
        private String student_sex;
        private String student_school;
        private String student_mail;
        private String student_idcard;
        /**
         * Year, month and day are separate fields; nothing here combines them or checks them as
         * one date.
         */
        private String student_birth_year;
        private String student_birth_month;
        private String student_birth_day;
        private String student_course_cat;
        private String student_course_need;
        private String sub_time;
        private String area_id;
        private String user_type;
        /**
         * The balance is a String, so any numeric use needs parsing outside this class.
         */
        private String user_balance;
        private String user_account;
        /**
         * The cookie and the two session strings are stored and returned like any other field,
         * with no special handling.
         */
        private String sso_cookie;
        private String user_session;
        private String student_session;

        /**
         * Accessors keep the underscore field names, so getArea_id reads area_id; every other
         * accessor pair follows the same pattern.
         */
        public void setArea_id(String area_id) {
            this.area_id = area_id;
        }

        public String getArea_id() {
            return area_id;
        }

        public void setSso_cookie(String sso_cookie) {
            this.sso_cookie = sso_cookie;
        }

        public String getSso_cookie() {
            return sso_cookie;
        }


        public void setStudent_address(String student_address) {
            this.student_address = student_address;
        }

        public String getStudent_address() {
            return student_address;
        }

        public void setStudent_birth_day(String student_birth_day) {
            this.student_birth_day = student_birth_day;
        }

        public String getStudent_birth_day() {
            return student_birth_day;
        }

        public void setStudent_birth_month(String student_birth_month) {
            this.student_birth_month = student_birth_month;
        }

        public String getStudent_birth_month() {
            return student_birth_month;
        }

        public void setStudent_birth_year(String student_birth_year) {
            this.student_birth_year = student_birth_year;
        }

        public String getStudent_birth_year() {
            return student_birth_year;
        }

        public void setStudent_course_cat(String student_course_cat) {
            this.student_course_cat = student_course_cat;
        }

        public String getStudent_course_cat() {
            return student_course_cat;
        }

        public void setStudent_course_need(String student_course_need) {
            this.student_course_need = student_course_need;
        }

        public String getStudent_course_need() {
            return student_course_need;
        }

        public void setStudent_idcard(String student_idcard) {
            this.student_idcard = student_idcard;
        }

        public String getStudent_idcard() {
            return student_idcard;
        }

        public void setStudent_mail(String student_mail) {
            this.student_mail = student_mail;
        }

        public String getStudent_mail() {
            return student_mail;
        }

        public void setStudent_mobile(String student_mobile) {
            this.student_mobile = student_mobile;
        }

        public String getStudent_mobile() {
            return student_mobile;
        }

        public void setStudent_name(String student_name) {
            this.student_name = student_name;
        }

        public String getStudent_name() {
            return student_name;
        }

        public void setStudent_nickname(String student_nickname) {
            this.student_nickname = student_nickname;
        }

        public String getStudent_nickname() {
            return student_nickname;
        }

        public void setStudent_pic(String student_pic) {
            this.student_pic = student_pic;
        }

        public String getStudent_pic() {
            return student_pic;
        }

        public void setStudent_qq(String student_qq) {
            this.student_qq = student_qq;
        }

        public String getStudent_qq() {
            return student_qq;
        }

        public void setStudent_school(String student_school) {
            this.student_school = student_school;
        }

        public String getStudent_school() {
            return student_school;
        }

        public void setStudent_session(String student_session) {
            this.student_session = student_session;
        }

        public String getStudent_session() {
            return student_session;
        }

        public void setStudent_sex(String student_sex) {
            this.student_sex = student_sex;
        }

        public String getStudent_sex() {
            return student_sex;
        }

        public void setSub_time(String sub_time) {
            this.sub_time = sub_time;
        }

        public String getSub_time() {
            return sub_time;
        }

        public void setUser_account(String user_account) {
            this.user_account = user_account;
        }

        public String getUser_account() {
            return user_account;
        }

        public void setUser_balance(String user_balance) {
            this.user_balance = user_balance;
        }

        public String getUser_balance() {
            return user_balance;
        }

        public void setUser_session(String user_session) {
            this.user_session = user_session;
        }

        public String getUser_session() {
            return user_session;
        }

        public void setUser_type(String user_type) {
            this.user_type = user_type;
        }

        public String getUser_type() {
            return user_type;
        }

        /**
         * id is the only profile field without a prefix, and its getter comes before its setter;
         * both behave like the other accessors.
         */
        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
