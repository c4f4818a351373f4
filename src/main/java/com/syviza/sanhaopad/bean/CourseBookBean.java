/*
 * Mutable holder for one booked span of a day; the getters and setters read and write the public
 * fields, so both ways of access see the same value.
 */
package com.syviza.sanhaopad.bean;

/**
 * One booked span of a day: the day in seconds, start and end slot ids as numeric strings, and the
 * year, month and day texts that TimeUtil.addTimeInfo fills in.
 */
public class CourseBookBean {
    /**
     * A long, so multiplying the seconds by 1000 for milliseconds cannot overflow as an int would.
     */
    public long timestamp;
    public String start_time;
    public String end_time;
    /**
     * The date parts are kept as text, ready for display without formatting.
     */
    public String year;
    public String month;
    public String day;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }
}
