/*
 * Holder for the schedule's week strip; getWeekdayList returns the stored list itself, so readers
 * must expect null until it is set.
 */
package com.syviza.sanhaopad.bean;

import java.util.ArrayList;

/**
 * The week strip of the schedule. The list starts as null; TimeUtil.getWeek fills it.
 */
public class CurriculumBean {
    private ArrayList<WeekDayBean> weekdayList;

    public ArrayList<WeekDayBean> getWeekdayList() {
        return weekdayList;
    }

    public void setWeekdayList(ArrayList<WeekDayBean> weekdayList) {
        this.weekdayList = weekdayList;
    }
}
