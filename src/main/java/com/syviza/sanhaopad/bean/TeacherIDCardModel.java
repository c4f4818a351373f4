/*
 * Holds a response with status, channel, timing, memory and error strings, a nested file-upload
 * data block, a count, and an index with its getter and setter.
 */
package com.syviza.sanhaopad.bean;

import java.io.Serializable;

public class TeacherIDCardModel {

    public int status;
    public String channel_id;
    public String start_time;
    public String end_time;
    public String run_time;
    public String memory;
    public String error;
    public TeacherIDCardModelData data;
    public int count;

    /**
     * Being a non-static inner class, an instance can only be created through an enclosing
     * TeacherIDCardModel.
     */
    public class TeacherIDCardModelData implements Serializable {

        private static final long serialVersionUID = 4968914311471207266L;
        public String upload_url;
        public String file_name;
        public String file_type;
        public String file_url;

    }

    public int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
