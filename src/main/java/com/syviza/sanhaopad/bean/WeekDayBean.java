/*
 * Holder for one day of the week strip, written through setters while the strip is built; only
 * week can be read back.
 */
package com.syviza.sanhaopad.bean;

/**
 * One day of the week strip built by TimeUtil.getWeek: its position, weekday number
 * (Calendar.DAY_OF_WEEK modulo 7), GMT+08:00 midnight in seconds, date parts and Chinese weekday.
 */
public class WeekDayBean {
    private int index;
    /**
     * Sunday is 1 through Friday 6, and Saturday is 0 because Calendar.SATURDAY is 7 and 7 % 7 is
     * 0.
     */
    private int week;
    private String timestamp;
    private int year;
    private int month;
    private int day;
    private String chiWeek;

    public void setIndex(int index) {
        this.index = index;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setChiWeek(String chiWeek) {
        this.chiWeek = chiWeek;
    }
}
