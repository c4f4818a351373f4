/*
 * Serializable holder for a list of strings plus a separate timestamp string.
 */
package com.syviza.sanhaopad.bean;

import java.io.Serializable;
import java.util.List;

public class Teacher_Time_ForListBean implements Serializable {

    private static final long serialVersionUID = 2247139503010899512L;

    public List<String> data;
    public String TeacherTimeStamp;
}
