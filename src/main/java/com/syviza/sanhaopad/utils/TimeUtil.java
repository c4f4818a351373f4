/*
 * Converts between the app's schedule forms: day timestamps in seconds, numbered time slots, JSON
 * availability data and booking lists. Per-day JSON maps keyed by slot number become
 * Teacher_Time_R records with 48 slot fields, and a missing slot becomes "0". formTeacherTime pads
 * the records to one per day over a range, and Conversion keeps every other slot from the 14th for
 * list display. Slot ids become clock text through a 48-entry half-hour table, a 288-entry
 * five-minute table and an hourly table for odd ids. Booking lists get year, month and day filled
 * in, runs of consecutive slots merged, and are then serialized as a nested year/month/day
 * structure or as a dot-and-semicolon string. Day-start timestamps are mostly midnight in
 * GMT+08:00, while the plain formatters use the device's default zone, and a few static fields
 * keep the last parsed map or list and are shared by every caller.
 */
package com.syviza.sanhaopad.utils;

import android.util.Log;

import com.blankj.utilcode.util.TimeUtils;
import com.syviza.sanhaopad.bean.CourseBean;
import com.syviza.sanhaopad.bean.CourseBookBean;
import com.syviza.sanhaopad.bean.CurriculumBean;
import com.syviza.sanhaopad.bean.Teacher_Time;
import com.syviza.sanhaopad.bean.Teacher_Time_ForListBean;
import com.syviza.sanhaopad.bean.WeekDayBean;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeUtil {

    /**
     * Holds the map from the "data" object last read by getTimeKeys; it is static, so every call
     * replaces it for all callers.
     */
    static LinkedHashMap dataMap;
    /**
     * Scratch map for the slot object currently being read; both getTimeStampKeys overloads
     * overwrite it on each use, and it keeps the last one parsed.
     */
    static LinkedHashMap timeStampMap;
    static Calendar calendar;

    /**
     * Copies every top-level key of the object into a LinkedHashMap in the order keys() yields
     * them, so later loops see the JSON order. Values are stored as returned by JSONObject.get, so
     * nested objects stay JSONObject and numbers stay boxed numbers.
     */
    public static LinkedHashMap getMap4Json(JSONObject jsonObject) {
        Iterator<String> iterator = jsonObject.keys();
        LinkedHashMap Map4Json = new LinkedHashMap();
        String key = null;
        Object value = null;
        while (iterator.hasNext()) {
            key = iterator.next();
            try {

                value = jsonObject.get(key);

            } catch (JSONException e) {
                // The key is still put below, paired with whatever value was read before (null for
                // the first key).
                e.printStackTrace();
            }

            Map4Json.put(key, value);
        }
        return Map4Json;
    }

    /**
     * Reads the object under "data" and returns its flattened map, also keeping it in dataMap;
     * throws JSONException when "data" is absent or is not an object.
     */
    public static LinkedHashMap getTimeKeys(JSONObject jsonObject)
            throws JSONException {
        JSONObject jsonData = jsonObject.getJSONObject("data");
        dataMap = getMap4Json(jsonData);
        return dataMap;

    }

    /**
     * Throws JSONException when "count" is missing or cannot be read as an int.
     */
    public static int getCount(JSONObject jsonObject)
            throws JSONException {
        return jsonObject.getInt("count");

    }

    /**
     * Expects each key to be a day timestamp string and each value to be an object keyed by slot
     * numbers "1" to "48". Returns one record per day, in map order, with each slot value turned
     * into a string by toString, so a JSON number 1 becomes "1".
     */
    public static ArrayList<Teacher_Time.Teacher_Time_R> getTimeStampKeys(LinkedHashMap Map4Json)
            throws JSONException {

        ArrayList<Teacher_Time.Teacher_Time_R> array = new ArrayList<>();
        for (Object key : Map4Json.keySet()) {
            String timestamp;
            timestamp = key.toString();
            // The stored value is turned back into text and parsed again, which gives a fresh
            // JSONObject whether the map held a JSONObject or its string form; a value that is not
            // an object makes this throw JSONException.
            JSONObject jsonTimeId = new JSONObject(Map4Json.get(timestamp)
                    .toString());
            timeStampMap = getMap4Json(jsonTimeId);

            Teacher_Time rr = new Teacher_Time();
            // Teacher_Time_R is an inner class, so each record needs an enclosing Teacher_Time
            // instance made just for it.
            Teacher_Time.Teacher_Time_R r = rr.new Teacher_Time_R();
            r.TeacherTimeStamp = timestamp;
            // Each of the 48 slots follows the same rule: a key that is present is copied as text,
            // and an absent key becomes "0". For example {"14":1,"15":0} yields t14 = "1", t15 =
            // "0" and "0" in every other field.
            if (timeStampMap.get("1") != null) {
                r.t1 = timeStampMap.get("1").toString();
            } else {
                r.t1 = "0";
            }
            if (timeStampMap.get("2") != null) {
                r.t2 = timeStampMap.get("2").toString();
            } else {
                r.t2 = "0";
            }
            if (timeStampMap.get("3") != null) {
                r.t3 = timeStampMap.get("3").toString();
            } else {
                r.t3 = "0";
            }
            if (timeStampMap.get("4") != null) {
                r.t4 = timeStampMap.get("4").toString();
            } else {
                r.t4 = "0";
            }
            if (timeStampMap.get("5") != null) {
                r.t5 = timeStampMap.get("5").toString();
            } else {
                r.t5 = "0";
            }
            if (timeStampMap.get("6") != null) {
                r.t6 = timeStampMap.get("6").toString();
            } else {
                r.t6 = "0";
            }
            if (timeStampMap.get("7") != null) {
                r.t7 = timeStampMap.get("7").toString();
            } else {
                r.t7 = "0";
            }
            if (timeStampMap.get("8") != null) {
                r.t8 = timeStampMap.get("8").toString();
            } else {
                r.t8 = "0";
            }
            if (timeStampMap.get("9") != null) {
                r.t9 = timeStampMap.get("9").toString();
            } else {
                r.t9 = "0";
            }
            if (timeStampMap.get("10") != null) {
                r.t10 = timeStampMap.get("10").toString();
            } else {
                r.t10 = "0";
            }
            if (timeStampMap.get("11") != null) {
                r.t11 = timeStampMap.get("11").toString();
            } else {
                r.t11 = "0";
            }
            if (timeStampMap.get("12") != null) {
                r.t12 = timeStampMap.get("12").toString();
            } else {
                r.t12 = "0";
            }
            if (timeStampMap.get("13") != null) {
                r.t13 = timeStampMap.get("13").toString();
            } else {
                r.t13 = "0";
            }
            if (timeStampMap.get("14") != null) {
                r.t14 = timeStampMap.get("14").toString();
            } else {
                r.t14 = "0";
            }
            if (timeStampMap.get("15") != null) {
                r.t15 = timeStampMap.get("15").toString();
            } else {
                r.t15 = "0";
            }
            if (timeStampMap.get("16") != null) {
                r.t16 = timeStampMap.get("16").toString();
            } else {
                r.t16 = "0";
            }
            if (timeStampMap.get("17") != null) {
                r.t17 = timeStampMap.get("17").toString();
            } else {
                r.t17 = "0";
            }
            if (timeStampMap.get("18") != null) {
                r.t18 = timeStampMap.get("18").toString();
            } else {
                r.t18 = "0";
            }
            if (timeStampMap.get("19") != null) {
                r.t19 = timeStampMap.get("19").toString();
            } else {
                r.t19 = "0";
            }
            if (timeStampMap.get("20") != null) {
                r.t20 = timeStampMap.get("20").toString();
            } else {
                r.t20 = "0";
            }
            if (timeStampMap.get("21") != null) {
                r.t21 = timeStampMap.get("21").toString();
            } else {
                r.t21 = "0";
            }
            if (timeStampMap.get("22") != null) {
                r.t22 = timeStampMap.get("22").toString();
            } else {
                r.t22 = "0";
            }
            if (timeStampMap.get("23") != null) {
                r.t23 = timeStampMap.get("23").toString();
            } else {
                r.t23 = "0";
            }
            if (timeStampMap.get("24") != null) {
                r.t24 = timeStampMap.get("24").toString();
            } else {
                r.t24 = "0";
            }
            if (timeStampMap.get("25") != null) {
                r.t25 = timeStampMap.get("25").toString();
            } else {
                r.t25 = "0";
            }
            if (timeStampMap.get("26") != null) {
                r.t26 = timeStampMap.get("26").toString();
            } else {
                r.t26 = "0";
            }
            if (timeStampMap.get("27") != null) {
                r.t27 = timeStampMap.get("27").toString();
            } else {
                r.t27 = "0";
            }
            if (timeStampMap.get("28") != null) {
                r.t28 = timeStampMap.get("28").toString();
            } else {
                r.t28 = "0";
            }
            if (timeStampMap.get("29") != null) {
                r.t29 = timeStampMap.get("29").toString();
            } else {
                r.t29 = "0";
            }
            if (timeStampMap.get("30") != null) {
                r.t30 = timeStampMap.get("30").toString();
            } else {
                r.t30 = "0";
            }
            if (timeStampMap.get("31") != null) {
                r.t31 = timeStampMap.get("31").toString();
            } else {
                r.t31 = "0";
            }
            if (timeStampMap.get("32") != null) {
                r.t32 = timeStampMap.get("32").toString();
            } else {
                r.t32 = "0";
            }
            if (timeStampMap.get("33") != null) {
                r.t33 = timeStampMap.get("33").toString();
            } else {
                r.t33 = "0";
            }
            if (timeStampMap.get("34") != null) {
                r.t34 = timeStampMap.get("34").toString();
            } else {
                r.t34 = "0";
            }
            if (timeStampMap.get("35") != null) {
                r.t35 = timeStampMap.get("35").toString();
            } else {
                r.t35 = "0";
            }
            if (timeStampMap.get("36") != null) {
                r.t36 = timeStampMap.get("36").toString();
            } else {
                r.t36 = "0";
            }
            if (timeStampMap.get("37") != null) {
                r.t37 = timeStampMap.get("37").toString();
            } else {
                r.t37 = "0";
            }
            if (timeStampMap.get("38") != null) {
                r.t38 = timeStampMap.get("38").toString();
            } else {
                r.t38 = "0";
            }
            if (timeStampMap.get("39") != null) {
                r.t39 = timeStampMap.get("39").toString();
            } else {
                r.t39 = "0";
            }
            if (timeStampMap.get("40") != null) {
                r.t40 = timeStampMap.get("40").toString();
            } else {
                r.t40 = "0";
            }
            if (timeStampMap.get("41") != null) {
                r.t41 = timeStampMap.get("41").toString();
            } else {
                r.t41 = "0";
            }
            if (timeStampMap.get("42") != null) {
                r.t42 = timeStampMap.get("42").toString();
            } else {
                r.t42 = "0";
            }
            if (timeStampMap.get("43") != null) {
                r.t43 = timeStampMap.get("43").toString();
            } else {
                r.t43 = "0";
            }
            if (timeStampMap.get("44") != null) {
                r.t44 = timeStampMap.get("44").toString();
            } else {
                r.t44 = "0";
            }
            if (timeStampMap.get("45") != null) {
                r.t45 = timeStampMap.get("45").toString();
            } else {
                r.t45 = "0";
            }
            if (timeStampMap.get("46") != null) {
                r.t46 = timeStampMap.get("46").toString();
            } else {
                r.t46 = "0";
            }
            if (timeStampMap.get("47") != null) {
                r.t47 = timeStampMap.get("47").toString();
            } else {
                r.t47 = "0";
            }
            if (timeStampMap.get("48") != null) {
                r.t48 = timeStampMap.get("48").toString();
            } else {
                r.t48 = "0";
            }
            array.add(r);

        }
        return array;
    }

    /**
     * Flattens a JSON object into a two-column array of key and value text, one row per key in the
     * object's iteration order. An empty object gives a zero-length array.
     */
    public static String[][] getTimeStampKeys(String jsonString)
            throws JSONException {

        JSONObject jsonTimeId = new JSONObject(jsonString);
        timeStampMap = getMap4Json(jsonTimeId);
        Iterator<String> iterator = timeStampMap.keySet().iterator();

        // The rows are sized from the map, and the single iterator walks it once in step with i,
        // so row i always pairs the i-th key with its own value.
        String[][] strKeyValue = new String[timeStampMap.size()][2];
        for (int i = 0; i < timeStampMap.size(); i++) {
            strKeyValue[i][0] = iterator.next();
            strKeyValue[i][1] = timeStampMap.get(strKeyValue[i][0]).toString();

        }
        return strKeyValue;
    }

    /**
     * Takes the start clock time of a five-minute slot id: the first five characters of its range.
     * For example id 14 gives "01:05-01:10" and so "01:05". A non-numeric id throws
     * NumberFormatException.
     */
    public static String getStart_time(String timeid) {
        String teacher_time = getTeacher_time_new(timeid);
        teacher_time = teacher_time.substring(0, 5);
        return teacher_time;
    }

    /**
     * Takes the end clock time of a five-minute slot id: the text after the dash at index 5. For
     * example id 14 gives "01:10", and id 288 gives "24:00".
     */
    public static String getEnd_time(String timeid) {
        String teacher_time = getTeacher_time_new(timeid);
        teacher_time = teacher_time.substring(6);
        return teacher_time;
    }

    /**
     * Half-hour table: id n covers minute (n - 1) * 30 to n * 30 of the day, so id 27 is
     * "13:00-13:30". Ids 1 to 48 cover the whole day.
     */
    public static String getTeacher_time(String teachID) {
        switch (Integer.parseInt(teachID)) {
            case 1:
                return "00:00-00:30";
            case 2:
                return "00:30-01:00";
            case 3:
                return "01:00-01:30";
            case 4:
                return "01:30-02:00";
            case 5:
                return "02:00-02:30";
            case 6:
                return "02:30-03:00";
            case 7:
                return "03:00-03:30";
            case 8:
                return "03:30-04:00";
            case 9:
                return "04:00-04:30";
            case 10:
                return "04:30-05:00";
            case 11:
                return "05:00-05:30";
            case 12:
                return "05:30-06:00";
            case 13:
                return "06:00-06:30";
            case 14:
                return "06:30-07:00";
            case 15:
                return "07:00-07:30";
            case 16:
                return "07:30-08:00";
            case 17:
                return "08:00-08:30";
            case 18:
                return "08:30-09:00";
            case 19:
                return "09:00-09:30";
            case 20:
                return "09:30-10:00";
            case 21:
                return "10:00-10:30";
            case 22:
                return "10:30-11:00";
            case 23:
                return "11:00-11:30";
            case 24:
                return "11:30-12:00";
            case 25:
                return "12:00-12:30";
            case 26:
                return "12:30-13:00";
            case 27:
                return "13:00-13:30";
            case 28:
                return "13:30-14:00";
            case 29:
                return "14:00-14:30";
            case 30:
                return "14:30-15:00";
            case 31:
                return "15:00-15:30";
            case 32:
                return "15:30-16:00";
            case 33:
                return "16:00-16:30";
            case 34:
                return "16:30-17:00";
            case 35:
                return "17:00-17:30";
            case 36:
                return "17:30-18:00";
            case 37:
                return "18:00-18:30";
            case 38:
                return "18:30-19:00";
            case 39:
                return "19:00-19:30";
            case 40:
                return "19:30-20:00";
            case 41:
                return "20:00-20:30";
            case 42:
                return "20:30-21:00";
            case 43:
                return "21:00-21:30";
            case 44:
                return "21:30-22:00";
            case 45:
                return "22:00-22:30";
            case 46:
                return "22:30-23:00";
            case 47:
                return "23:00-23:30";
            case 48:
                return "23:30-24:00";
        }
        // Any id outside 1 to 48 gets this fixed fallback text instead of a range; a non-numeric
        // id throws NumberFormatException before the switch.
        return "错误课时...";
    }

    /**
     * Five-minute table: id n starts at minute (n - 1) * 5, so id 145 is "12:00-12:05" and ids 1
     * to 288 cover the day. getStart_time, getEnd_time and isInRoomButtonGreen all read slots
     * through this table.
     */
    public static String getTeacher_time_new(String teachID) {
        switch (Integer.parseInt(teachID)) {
            case 1:
                return "00:00-00:05";
            case 2:
                return "00:05-00:10";
            case 3:
                return "00:10-00:15";
            case 4:
                return "00:15-00:20";
            case 5:
                return "00:20-00:25";
            case 6:
                return "00:25-00:30";
            case 7:
                return "00:30-00:35";
            case 8:
                return "00:35-00:40";
            case 9:
                return "00:40-00:45";
            case 10:
                return "00:45-00:50";
            case 11:
                return "00:50-00:55";
            case 12:
                return "00:55-01:00";
            case 13:
                return "01:00-01:05";
            case 14:
                return "01:05-01:10";
            case 15:
                return "01:10-01:15";
            case 16:
                return "01:15-01:20";
            case 17:
                return "01:20-01:25";
            case 18:
                return "01:25-01:30";
            case 19:
                return "01:30-01:35";
            case 20:
                return "01:35-01:40";
            case 21:
                return "01:40-01:45";
            case 22:
                return "01:45-01:50";
            case 23:
                return "01:50-01:55";
            case 24:
                return "01:55-02:00";
            case 25:
                return "02:00-02:05";
            case 26:
                return "02:05-02:10";
            case 27:
                return "02:10-02:15";
            case 28:
                return "02:15-02:20";
            case 29:
                return "02:20-02:25";
            case 30:
                return "02:25-02:30";
            case 31:
                return "02:30-02:35";
            case 32:
                return "02:35-02:40";
            case 33:
                return "02:40-02:45";
            case 34:
                return "02:45-02:50";
            case 35:
                return "02:50-02:55";
            case 36:
                return "02:55-03:00";
            case 37:
                return "03:00-03:05";
            case 38:
                return "03:05-03:10";
            case 39:
                return "03:10-03:15";
            case 40:
                return "03:15-03:20";
            case 41:
                return "03:20-03:25";
            case 42:
                return "03:25-03:30";
            case 43:
                return "03:30-03:35";
            case 44:
                return "03:35-03:40";
            case 45:
                return "03:40-03:45";
            case 46:
                return "03:45-03:50";
            case 47:
                return "03:50-03:55";
            case 48:
                return "03:55-04:00";
            case 49:
                return "04:00-04:05";
            case 50:
                return "04:05-04:10";
            case 51:
                return "04:10-04:15";
            case 52:
                return "04:15-04:20";
            case 53:
                return "04:20-04:25";
            case 54:
                return "04:25-04:30";
            case 55:
                return "04:30-04:35";
            case 56:
                return "04:35-04:40";
            case 57:
                return "04:40-04:45";
            case 58:
                return "04:45-04:50";
            case 59:
                return "04:50-04:55";
            case 60:
                return "04:55-05:00";
            case 61:
                return "05:00-05:05";
            case 62:
                return "05:05-05:10";
            case 63:
                return "05:10-05:15";
            case 64:
                return "05:15-05:20";
            case 65:
                return "05:20-05:25";
            case 66:
                return "05:25-05:30";
            case 67:
                return "05:30-05:35";
            case 68:
                return "05:35-05:40";
            case 69:
                return "05:40-05:45";
            case 70:
                return "05:45-05:50";
            case 71:
                return "05:50-05:55";
            case 72:
                return "05:55-06:00";
            case 73:
                return "06:00-06:05";
            case 74:
                return "06:05-06:10";
            case 75:
                return "06:10-06:15";
            case 76:
                return "06:15-06:20";
            case 77:
                return "06:20-06:25";
            case 78:
                return "06:25-06:30";
            case 79:
                return "06:30-06:35";
            case 80:
                return "06:35-06:40";
            case 81:
                return "06:40-06:45";
            case 82:
                return "06:45-06:50";
            case 83:
                return "06:50-06:55";
            case 84:
                return "06:55-07:00";
            case 85:
                return "07:00-07:05";
            case 86:
                return "07:05-07:10";
            case 87:
                return "07:10-07:15";
            case 88:
                return "07:15-07:20";
            case 89:
                return "07:20-07:25";
            case 90:
                return "07:25-07:30";
            case 91:
                return "07:30-07:35";
            case 92:
                return "07:35-07:40";
            case 93:
                return "07:40-07:45";
            case 94:
                return "07:45-07:50";
            case 95:
                return "07:50-07:55";
            case 96:
                return "07:55-08:00";
            case 97:
                return "08:00-08:05";
            case 98:
                return "08:05-08:10";
            case 99:
                return "08:10-08:15";
            case 100:
                return "08:15-08:20";
            case 101:
                return "08:20-08:25";
            case 102:
                return "08:25-08:30";
            case 103:
                return "08:30-08:35";
            case 104:
                return "08:35-08:40";
            case 105:
                return "08:40-08:45";
            case 106:
                return "08:45-08:50";
            case 107:
                return "08:50-08:55";
            case 108:
                return "08:55-09:00";
            case 109:
                return "09:00-09:05";
            case 110:
                return "09:05-09:10";
            case 111:
                return "09:10-09:15";
            case 112:
                return "09:15-09:20";
            case 113:
                return "09:20-09:25";
            case 114:
                return "09:25-09:30";
            case 115:
                return "09:30-09:35";
            case 116:
                return "09:35-09:40";
            case 117:
                return "09:40-09:45";
            case 118:
                return "09:45-09:50";
            case 119:
                return "09:50-09:55";
            case 120:
                return "09:55-10:00";
            case 121:
                return "10:00-10:05";
            case 122:
                return "10:05-10:10";
            case 123:
                return "10:10-10:15";
            case 124:
                return "10:15-10:20";
            case 125:
                return "10:20-10:25";
            case 126:
                return "10:25-10:30";
            case 127:
                return "10:30-10:35";
            case 128:
                return "10:35-10:40";
            case 129:
                return "10:40-10:45";
            case 130:
                return "10:45-10:50";
            case 131:
                return "10:50-10:55";
            case 132:
                return "10:55-11:00";
            case 133:
                return "11:00-11:05";
            case 134:
                return "11:05-11:10";
            case 135:
                return "11:10-11:15";
            case 136:
                return "11:15-11:20";
            case 137:
                return "11:20-11:25";
            case 138:
                return "11:25-11:30";
            case 139:
                return "11:30-11:35";
            case 140:
                return "11:35-11:40";
            case 141:
                return "11:40-11:45";
            case 142:
                return "11:45-11:50";
            case 143:
                return "11:50-11:55";
            case 144:
                return "11:55-12:00";
            case 145:
                return "12:00-12:05";
            case 146:
                return "12:05-12:10";
            case 147:
                return "12:10-12:15";
            case 148:
                return "12:15-12:20";
            case 149:
                return "12:20-12:25";
            case 150:
                return "12:25-12:30";
            case 151:
                return "12:30-12:35";
            case 152:
                return "12:35-12:40";
            case 153:
                return "12:40-12:45";
            case 154:
                return "12:45-12:50";
            case 155:
                return "12:50-12:55";
            case 156:
                return "12:55-13:00";
            case 157:
                return "13:00-13:05";
            case 158:
                return "13:05-13:10";
            case 159:
                return "13:10-13:15";
            case 160:
                return "13:15-13:20";
            case 161:
                return "13:20-13:25";
            case 162:
                return "13:25-13:30";
            case 163:
                return "13:30-13:35";
            case 164:
                return "13:35-13:40";
            case 165:
                return "13:40-13:45";
            case 166:
                return "13:45-13:50";
            case 167:
                return "13:50-13:55";
            case 168:
                return "13:55-14:00";
            case 169:
                return "14:00-14:05";
            case 170:
                return "14:05-14:10";
            case 171:
                return "14:10-14:15";
            case 172:
                return "14:15-14:20";
            case 173:
                return "14:20-14:25";
            case 174:
                return "14:25-14:30";
            case 175:
                return "14:30-14:35";
            case 176:
                return "14:35-14:40";
            case 177:
                return "14:40-14:45";
            case 178:
                return "14:45-14:50";
            case 179:
                return "14:50-14:55";
            case 180:
                return "14:55-15:00";
            case 181:
                return "15:00-15:05";
            case 182:
                return "15:05-15:10";
            case 183:
                return "15:10-15:15";
            case 184:
                return "15:15-15:20";
            case 185:
                return "15:20-15:25";
            case 186:
                return "15:25-15:30";
            case 187:
                return "15:30-15:35";
            case 188:
                return "15:35-15:40";
            case 189:
                return "15:40-15:45";
            case 190:
                return "15:45-15:50";
            case 191:
                return "15:50-15:55";
            case 192:
                return "15:55-16:00";
            case 193:
                return "16:00-16:05";
            case 194:
                return "16:05-16:10";
            case 195:
                return "16:10-16:15";
            case 196:
                return "16:15-16:20";
            case 197:
                return "16:20-16:25";
            case 198:
                return "16:25-16:30";
            case 199:
                return "16:30-16:35";
            case 200:
                return "16:35-16:40";
            case 201:
                return "16:40-16:45";
            case 202:
                return "16:45-16:50";
            case 203:
                return "16:50-16:55";
            case 204:
                return "16:55-17:00";
            case 205:
                return "17:00-17:05";
            case 206:
                return "17:05-17:10";
            case 207:
                return "17:10-17:15";
            case 208:
                return "17:15-17:20";
            case 209:
                return "17:20-17:25";
            case 210:
                return "17:25-17:30";
            case 211:
                return "17:30-17:35";
            case 212:
                return "17:35-17:40";
            case 213:
                return "17:40-17:45";
            case 214:
                return "17:45-17:50";
            case 215:
                return "17:50-17:55";
            case 216:
                return "17:55-18:00";
            case 217:
                return "18:00-18:05";
            case 218:
                return "18:05-18:10";
            case 219:
                return "18:10-18:15";
            case 220:
                return "18:15-18:20";
            case 221:
                return "18:20-18:25";
            case 222:
                return "18:25-18:30";
            case 223:
                return "18:30-18:35";
            case 224:
                return "18:35-18:40";
            case 225:
                return "18:40-18:45";
            case 226:
                return "18:45-18:50";
            case 227:
                return "18:50-18:55";
            case 228:
                return "18:55-19:00";
            case 229:
                return "19:00-19:05";
            case 230:
                return "19:05-19:10";
            case 231:
                return "19:10-19:15";
            case 232:
                return "19:15-19:20";
            case 233:
                return "19:20-19:25";
            case 234:
                return "19:25-19:30";
            case 235:
                return "19:30-19:35";
            case 236:
                return "19:35-19:40";
            case 237:
                return "19:40-19:45";
            case 238:
                return "19:45-19:50";
            case 239:
                return "19:50-19:55";
            case 240:
                return "19:55-20:00";
            case 241:
                return "20:00-20:05";
            case 242:
                return "20:05-20:10";
            case 243:
                return "20:10-20:15";
            case 244:
                return "20:15-20:20";
            case 245:
                return "20:20-20:25";
            case 246:
                return "20:25-20:30";
            case 247:
                return "20:30-20:35";
            case 248:
                return "20:35-20:40";
            case 249:
                return "20:40-20:45";
            case 250:
                return "20:45-20:50";
            case 251:
                return "20:50-20:55";
            case 252:
                return "20:55-21:00";
            case 253:
                return "21:00-21:05";
            case 254:
                return "21:05-21:10";
            case 255:
                return "21:10-21:15";
            case 256:
                return "21:15-21:20";
            case 257:
                return "21:20-21:25";
            case 258:
                return "21:25-21:30";
            case 259:
                return "21:30-21:35";
            case 260:
                return "21:35-21:40";
            case 261:
                return "21:40-21:45";
            case 262:
                return "21:45-21:50";
            case 263:
                return "21:50-21:55";
            case 264:
                return "21:55-22:00";
            case 265:
                return "22:00-22:05";
            case 266:
                return "22:05-22:10";
            case 267:
                return "22:10-22:15";
            case 268:
                return "22:15-22:20";
            case 269:
                return "22:20-22:25";
            case 270:
                return "22:25-22:30";
            case 271:
                return "22:30-22:35";
            case 272:
                return "22:35-22:40";
            case 273:
                return "22:40-22:45";
            case 274:
                return "22:45-22:50";
            case 275:
                return "22:50-22:55";
            case 276:
                return "22:55-23:00";
            case 277:
                return "23:00-23:05";
            case 278:
                return "23:05-23:10";
            case 279:
                return "23:10-23:15";
            case 280:
                return "23:15-23:20";
            case 281:
                return "23:20-23:25";
            case 282:
                return "23:25-23:30";
            case 283:
                return "23:30-23:35";
            case 284:
                return "23:35-23:40";
            case 285:
                return "23:40-23:45";
            case 286:
                return "23:45-23:50";
            case 287:
                return "23:50-23:55";
            case 288:
                return "23:55-24:00";
        }
        return "错误课时...";
    }

    /**
     * Hourly table keyed by the odd half-hour ids: id 2k - 1 maps to hour k - 1 to k, so id 17
     * gives "08:00-09:00". Even ids and ids outside 1 to 47 get the fallback text.
     */
    public static String getTimeSpan(String teachID) {
        switch (Integer.parseInt(teachID)) {
            case 1:
                return "00:00-01:00";
            case 3:
                return "01:00-02:00";
            case 5:
                return "02:00-03:00";
            case 7:
                return "03:00-04:00";
            case 9:
                return "04:00-05:00";
            case 11:
                return "05:00-06:00";
            case 13:
                return "06:00-07:00";
            case 15:
                return "07:00-08:00";
            case 17:
                return "08:00-09:00";
            case 19:
                return "09:00-10:00";
            case 21:
                return "10:00-11:00";
            case 23:
                return "11:00-12:00";
            case 25:
                return "12:00-13:00";
            case 27:
                return "13:00-14:00";
            case 29:
                return "14:00-15:00";
            case 31:
                return "15:00-16:00";
            case 33:
                return "16:00-17:00";
            case 35:
                return "17:00-18:00";
            case 37:
                return "18:00-19:00";
            case 39:
                return "19:00-20:00";
            case 41:
                return "20:00-21:00";
            case 43:
                return "21:00-22:00";
            case 45:
                return "22:00-23:00";
            case 47:
                return "23:00-24:00";
        }
        return "错误课时...";
    }

    /**
     * Parses both texts as hours and minutes and returns 1 only when the first is strictly later;
     * equal times and any parse failure both give 0.
     */
    private static int largerTime(String Time1, String Time2) {
        DateFormat sdf = new SimpleDateFormat("hh:mm");
        Date date1;
        int result = 0;
        try {
            date1 = sdf.parse(Time1);
            Date date2 = sdf.parse(Time2);


            int order = date1.compareTo(date2);
            if (order > 0) {
                result = 1;
            } else {
                result = 0;
            }


        } catch (ParseException e) {
            System.out.println("date init fail!");
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Removes later duplicates in place, keeping each element's first position, so [a, b, a, c]
     * becomes [a, b, c]. The list passed in is cleared and refilled, and that same list is
     * returned.
     */
    public static ArrayList removeDuplicateWithOrder(ArrayList list)

    {

        Set set = new HashSet();

        ArrayList newList = new ArrayList();

        for (Iterator iter = list.iterator(); iter.hasNext(); )

        {
            Object element = iter.next();

            // Set.add returns false for an element already seen, judged by equals and hashCode, so
            // only first occurrences reach newList.
            if (set.add(element))

                newList.add(element);

        }

        list.clear();

        list.addAll(newList);

        return list;
    }

    public static String getStrdateyearmonthday(long time) {
        // getYear expects seconds, time and getCurrentTime() are milliseconds
        String now_year = getYear(getCurrentTime() / 1000);
        String timeyear = getYear(time / 1000);
        String format = "MM/dd HH:mm";
        // The year is shown only when the time falls in a different calendar year from now, in the
        // device zone: this year gives "MM/dd HH:mm", any other year gives "yyyy/MM/dd HH:mm".
        if (!timeyear.equals(now_year)) {
            format = "yyyy/MM/dd HH:mm";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date = new Date(time);
        return sdf.format(date);
    }

    /**
     * Turns a seconds timestamp string into "yyyy-MM-dd" in the device's default zone. Any
     * failure, including a non-numeric string, returns an empty string.
     */
    public static String getStringTime(String cc_time) {
        try {
            long temp = Long.parseLong(cc_time) * 1000;
            Timestamp ts = new Timestamp(temp);
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            return dateFormat.format(ts);
        } catch (Exception e) {
            return "";
        }


    }

    /**
     * Same as getStringTime but formats as "MM-dd" with zero-padded month and day; bad input
     * returns an empty string.
     */
    public static String getMonthandDay(String cc_time) {
        try {
            long temp = Long.parseLong(cc_time) * 1000;
            Timestamp ts = new Timestamp(temp);
            DateFormat dateFormat = new SimpleDateFormat("MM-dd");
            return dateFormat.format(ts);
        } catch (Exception e) {
            return "";
        }


    }


    /**
     * True when the current time in seconds lies within begin to end with both ends included; the
     * two strings must parse as longs or this throws NumberFormatException.
     */
    public static boolean isThisWeek(String beginTime, String endTime) {

        long start = Long.parseLong(beginTime);
        long end = Long.parseLong(endTime);
        if (start <= System.currentTimeMillis() / 1000 && end >= System.currentTimeMillis() / 1000) {
            return true;
        }
        return false;
    }

    /**
     * 时间戳（秒）转为dd格式
     */
    public static String getDay(long timestamp) {
        Timestamp ts = new Timestamp(timestamp * 1000);
        // The formatter has no zone set, so the day is read in the device's default zone; the same
        // holds for getMonth and getYear.
        DateFormat dateFormat = new SimpleDateFormat("dd");
        return dateFormat.format(ts);
    }

    /**
     * 时间戳（秒）转为M格式
     */
    public static String getMonth(long timestamp) {
        Timestamp ts = new Timestamp(timestamp * 1000);
        DateFormat dateFormat = new SimpleDateFormat("M");
        return dateFormat.format(ts);
    }

    /**
     * 时间戳（秒）转为中文格式 yyyy年M月dd日
     */
    public static String getChiString(long timestamp) {
        // Month comes from the unpadded "M" pattern and day from the two-digit "dd" pattern, so a
        // day below 10 keeps its leading zero while the month does not.
        return getYear(timestamp) + "年" + getMonth(timestamp) + "月" + getDay(timestamp) + "日";
    }

    /**
     * 时间戳（秒）转为yyyy格式
     */
    public static String getYear(long timestamp) {
        Timestamp ts = new Timestamp(timestamp * 1000);
        DateFormat dateFormat = new SimpleDateFormat("yyyy");
        return dateFormat.format(ts);
    }

    /**
     * 获取当前时间戳（毫秒）
     */
    public static long getCurrentTime() {
        Calendar calendar = Calendar.getInstance();
        return calendar.getTimeInMillis();
    }

    /**
     * 根据timestamp填入年、月、日
     */
    public static ArrayList<CourseBookBean> addTimeInfo(ArrayList<CourseBookBean> BookList) {
        // Fills year, month and day on each bean in place from its seconds timestamp and returns
        // the same list; parseOct2PHP and the find*Array methods read these fields afterwards.
        for (int i = 0; i < BookList.size(); i++) {
            String year = getYear(BookList.get(i).getTimestamp());
            String month = getMonth(BookList.get(i).getTimestamp());
            String day = getDay(BookList.get(i).getTimestamp());
            BookList.get(i).setYear(year);
            BookList.get(i).setMonth(month);
            BookList.get(i).setDay(day);
        }
        return BookList;
    }

    /**
     * Merges bookings that sit back to back on the same day, after sorting with
     * ComparatorCBListTime. For example (t, 17, 18), (t, 19, 20) and (t, 21, 22) collapse into (t,
     * 17, 22). The list is changed in place and returned.
     */
    public static ArrayList<CourseBookBean> CombinedTime(ArrayList<CourseBookBean> BookList) {
        Collections.sort(BookList, new ComparatorCBListTime());
        if (BookList.size() > 1) {
            // i only advances when no merge happens, so a merged entry is checked again against
            // its new neighbour and whole runs collapse into one.
            for (int i=0;i<BookList.size()-1; ) {
                // Two entries count as consecutive when the next start id is exactly one more than
                // this end id; the ids must parse as ints or this throws NumberFormatException.
                boolean consecutive=((Integer.parseInt(BookList.get(i).end_time)+1)==Integer.parseInt(BookList.get(i+1).start_time));
                boolean merge=BookList.get(i).timestamp == BookList.get(i + 1).timestamp && consecutive;
                if(merge){
                    // The merged entry is a new bean with only timestamp, start_time and end_time
                    // copied, so year, month, day and any other fields on the originals are
                    // dropped.
                    CourseBookBean temp=new CourseBookBean();
                    temp.timestamp= BookList.get(i).timestamp;
                    temp.start_time= BookList.get(i).start_time;
                    temp.end_time= BookList.get(i+1).end_time;
                    BookList.set(i,temp);
                    BookList.remove(i+1);
                }else {
                    i++;
                }
            }
        }
        return BookList;
    }


    /**
     * Collects each bean's year and returns the distinct values; HashSet gives no defined order,
     * and an empty list gives an empty array.
     */
    public static String[] findYearArray(ArrayList<CourseBookBean> BookList) {
        String[] datearray = new String[BookList.size()];

        for (int i = 0; i < BookList.size(); i++) {
            datearray[i] = BookList.get(i).getYear();
        }
        List<String> dateList = Arrays.asList(datearray);
        HashSet<String> dateSet = new HashSet(dateList);
        return dateSet.toArray(new String[0]);
    }

    /**
     * Distinct months of the beans, in no defined order, as in findYearArray.
     */
    public static String[] findMonthArray(ArrayList<CourseBookBean> BookList) {
        String[] datearray = new String[BookList.size()];

        for (int i = 0; i < BookList.size(); i++) {
            datearray[i] = BookList.get(i).getMonth();
        }
        List<String> dateList = Arrays.asList(datearray);
        HashSet<String> dateSet = new HashSet<String>(dateList);
        return dateSet.toArray(new String[0]);
    }

    /**
     * Distinct days of the beans, in no defined order, as in findYearArray.
     */
    public static String[] findDayArray(ArrayList<CourseBookBean> BookList) {
        String[] datearray = new String[BookList.size()];

        for (int i = 0; i < BookList.size(); i++) {
            datearray[i] = BookList.get(i).getDay();
        }
        List<String> dateList = Arrays.asList(datearray);
        HashSet<String> dateSet = new HashSet<String>(dateList);
        return dateSet.toArray(new String[0]);
    }

    /**
     * Set from the argument each time parseOct2PHP runs and kept afterwards, shared by all
     * callers.
     */
    private static ArrayList<CourseBookBean> courselist;

    /**
     * Builds a nested structure of year, then month, then day, then slot pairs and serializes it
     * with ModifyPHPSerializer. The beans must already have year, month and day filled, for
     * example by addTimeInfo. The result is decoded from the serialized bytes with the platform
     * charset and also printed to standard output.
     */
    public static String parseOct2PHP(ArrayList<CourseBookBean> _courselist) {
        courselist = _courselist;

        // The distinct days, months and years are computed separately, so the loops below form
        // every combination of them.
        String[] dis_date = findDayArray(courselist);
        int daysize = dis_date.length;

        String[] dis_years = findYearArray(courselist);
        int yearSize = dis_years.length;

        String[] dis_month = findMonthArray(courselist);
        int monthSize = dis_month.length;
        // 年 -> 月 -> 日 -> 时段列表
        LinkedList lldateTimes = new LinkedList();
        HashMap yearmap = new HashMap();
        // Every year gets every month and every month gets every day, even with no booking on that
        // date. For example, bookings on month 2 day 5 and month 3 day 7 also produce empty lists
        // for month 2 day 7 and month 3 day 5.
        for (int yearc = 0; yearc < yearSize; yearc++) {
            LinkedList monthllTimes = new LinkedList();
            HashMap monthMap = new HashMap();
            for (int monthi = 0; monthi < monthSize; monthi++) {
                LinkedList lldateTime = new LinkedList();
                HashMap dayMap = new HashMap();
                for (int i = 0; i < daysize; i++) {
                    ArrayList daySlots = new ArrayList();
                    // A booking is added only when its day, month and year all match the current
                    // combination, compared without regard to case.
                    for (int timecount = 0; timecount < courselist.size(); timecount++) {
                        if (courselist == null || courselist.size() == 0) {
                            break;
                        }
                        if (courselist.get(timecount).getDay().equalsIgnoreCase(dis_date[i])) {
                            if (courselist.get(timecount).getMonth().equalsIgnoreCase(dis_month[monthi])) {
                                if (courselist.get(timecount).getYear().equalsIgnoreCase(dis_years[yearc])) {
                                    HashMap<String, String> slot = new HashMap<>();
                                    slot.put("end_time_id", courselist.get(timecount).getEnd_time());
                                    slot.put("start_time_id", courselist.get(timecount).getStart_time());
                                    daySlots.add(slot);
                                }
                            }
                        }

                    }
                    // Day and month keys are turned into ints, so a zero-padded day such as "05"
                    // is keyed as 5; text that is not a number throws NumberFormatException.
                    dayMap.put(Integer.parseInt(dis_date[i]), daySlots);

                }
                lldateTime.add(dayMap);
                monthMap.put(Integer.parseInt(dis_month[monthi]), lldateTime);
            }
            monthllTimes.add(monthMap);
            yearmap.put(Integer.parseInt(dis_years[yearc]), monthllTimes);
        }
        lldateTimes.add(yearmap);
        // Only one map is ever added, so the serialized list always holds exactly one year map.
        byte[] jsonDataPHP = ModifyPHPSerializer.serialize(lldateTimes);
        String s = new String(jsonDataPHP);
        System.out.println(s);
        return s;
    }


    /**
     * Instance method, so a caller needs a TimeUtil object. Each entry reads "year-month-day"
     * followed by the hourly span of the start slot id. A start id that is even or outside the
     * table gives the fallback text.
     */
    public ArrayList<String> getDateInfo(ArrayList<CourseBookBean> hes) {
        ArrayList<String> info = new ArrayList<String>();

        for (int i = 0; i < hes.size(); i++) {
            info.add(hes.get(i).getYear() + "-" + hes.get(i).getMonth() + "-" + hes.get(i).getDay() + " " + getTimeSpan(hes.get(i).getStart_time()));
        }
        return info;
    }

    /**
     * Returns a one-item list for the earliest booking, written as "year-month-day start-end" with
     * the times taken from the five-minute table.
     */
    public static ArrayList<String> getOneDateInfo(ArrayList<CourseBookBean> hes) {
        ArrayList<String> info = new ArrayList<String>();
        CourseBookBean OkBean = new CourseBookBean();
        // hes must not be empty. A later entry replaces Min when its timestamp is earlier, or the
        // same with a start id no greater, so ties go to the later entry.
        CourseBookBean Min = hes.get(0);
        for (int i = 1; i < hes.size(); i++) {
            if (Min.getTimestamp() > hes.get(i).getTimestamp() || Min.getTimestamp() == hes.get(i).getTimestamp() && (Integer.parseInt(Min.getStart_time()) >= Integer.parseInt(hes.get(i).getStart_time()))) {

                Min = hes.get(i);
            }
        }

        // The start text comes from Min's start id and the end text from its end id, so a merged
        // booking shows its full range.
        info.add(Min.getYear() + "-" + Min.getMonth() + "-" + Min.getDay() + " " + getStart_time(Min.getStart_time())

                + "-" + getEnd_time(Min.getEnd_time()));
        return info;
    }


    /**
     * Returns the start of the current GMT+08:00 day as seconds. The date fields are read from a
     * calendar set to that zone and parsed back with the same zone, so the device zone does not
     * change the result. Returns null if parsing fails.
     */
    public static String getNowTime() {
        /**-------------------------------*当前时间 **-------------------------------*/
        Calendar c = Calendar.getInstance();
        //中国
        c.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        int month = c.get(Calendar.MONTH) + 1;
        // Month and day are not zero-padded here; SimpleDateFormat still parses them because
        // numeric fields split by separators accept fewer digits.
        String str = c.get(Calendar.YEAR) + "-" + month + "-" + c.get(Calendar.DAY_OF_MONTH) + " " + "00:00:00";
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        formater.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        Date d;
        String currentTime = null;
        try {
            d = formater.parse(str);
            long l = d.getTime();
            currentTime = Long.toString(l / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return currentTime;
    }


    /**
     * Returns now plus 30 days as seconds, keeping the current time of day rather than midnight;
     * setting the zone does not change the instant.
     */
    public static String getEndTime() {
        Calendar c = Calendar.getInstance();
        //中国
        c.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        c.add(Calendar.DATE, 30);//30天后
        Date d = c.getTime();
        return Long.toString(d.getTime() / 1000);
    }


    /**
     * @param
     * @return
     * @throws
     * @Title: GetFirstTeacherTimeList
     * @Description: 获取指定天数的时间戳
     */
    public static ArrayList<Teacher_Time.Teacher_Time_R> GetFirstTeacherTimeList(int day) {
        // Builds one record per day for day days starting today, each holding only the GMT+08:00
        // midnight timestamp in seconds and no slot values set here. Zero or a negative count
        // gives an empty list.
        ArrayList<Teacher_Time.Teacher_Time_R> data = new ArrayList<Teacher_Time.Teacher_Time_R>();
        for (int i = 0; i < day; i++) {
            Calendar c = Calendar.getInstance();
            //中国
            c.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));

            c.add(Calendar.DATE, i);//往后偏移i天
            int month = c.get(Calendar.MONTH) + 1;
            String str = c.get(Calendar.YEAR) + "-" + month + "-" + c.get(Calendar.DAY_OF_MONTH) + " " + "00:00:00";
            SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            formater.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            Date d;
            String currentTime = null;
            try {
                d = formater.parse(str);
                long l = d.getTime();
                currentTime = Long.toString(l / 1000);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // The timestamp can be null if the parse above failed, since currentTime starts as
            // null.
            Teacher_Time tt = new Teacher_Time();
            Teacher_Time.Teacher_Time_R r = tt.new Teacher_Time_R();
            r.setTeacherTimeStamp(currentTime);

            data.add(r);
        }

        return data;
    }

    /**
     * @return
     * @throws
     * @Title: GetDayTimeStamp
     * @Description: 根据天数的偏移量来返回当前时间的时间戳
     */

    public static String GetDayTimeStamp(int i) {
        // Returns GMT+08:00 midnight of the day i days from today as seconds; a negative i goes
        // back. Unlike getNowTime, a parse failure returns an empty string rather than null.
        Calendar c = Calendar.getInstance();
        //中国
        c.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));

        c.add(Calendar.DATE, i);//往后偏移i天
        int month = c.get(Calendar.MONTH) + 1;
        String str = c.get(Calendar.YEAR) + "-" + month + "-" + c.get(Calendar.DAY_OF_MONTH) + " " + "00:00:00";
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        formater.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        Date d;
        String currentTime = "";
        try {
            d = formater.parse(str);
            long l = d.getTime();
            currentTime = Long.toString(l / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return currentTime;
    }

    /**
     * Maps a "yyyy-MM-dd" date to a weekday label using Calendar's numbering, where 1 is Sunday
     * and 7 is Saturday.
     */
    public static String getChineseWeek(String params) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        // If parsing fails this initial value is kept, so the current date's weekday is returned
        // instead.
        Date date = new Date();
        try {
            date = dateFormat.parse(params);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.setTime(date);
        int day = calendar.get(Calendar.DAY_OF_WEEK);

        String week = null;
        if (day == 1) {
            week = "星期天";
        } else if (day == 2) {
            week = "星期一";
        } else if (day == 3) {
            week = "星期二";
        } else if (day == 4) {
            week = "星期三";
        } else if (day == 5) {
            week = "星期四";
        } else if (day == 6) {
            week = "星期五";
        } else if (day == 0 || day == 7) {
            week = "星期六";
        }
        return week;
    }

    /**
     * Returns the day offset from today back to this week's Monday, with Sunday counted as the
     * last day of the week. Monday gives 0, Thursday gives -3 and Sunday gives -6.
     */
    public static int getMondayOfThisWeek() {
        Calendar c = Calendar.getInstance();
        int day_of_week = c.get(Calendar.DAY_OF_WEEK);
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        // After setting the field to Monday, get returns Calendar.MONDAY (2), so m is today's
        // weekday number minus 2. For example Thursday (5) gives m = 3 and so -3, and Sunday (1)
        // gives m = -1 and so -6.
        int m = day_of_week - c.get(Calendar.DAY_OF_WEEK);
        switch (m) {
            case -1:
                return -6;
            case -2:
                return -5;
            case 1:
                return -1;
            case 2:
                return -2;
            case 3:
                return -3;
            case 4:
                return -4;
            case 5:
                return -5;
            default:
                return 0;
        }
    }

    /**
     * Compares the two strings without regard to case and never parses them as dates.
     */
    public static boolean isToday(String time1, String time2) {
        if (time1.equalsIgnoreCase(time2)) {
            return true;
        } else {
            return false;
        }


    }

    /*
        获取今天的时间戳
    * */
    public static String getTodayStamp() {
        // The date is taken from a calendar in the device's default zone, but the string is parsed
        // as GMT+08:00. The result is GMT+08:00 midnight of the device's local date, which can
        // differ from getNowTime when the device uses another zone.
        Calendar c = Calendar.getInstance();
        int month = c.get(Calendar.MONTH) + 1;
        String str = c.get(Calendar.YEAR) + "-" + month + "-" + c.get(Calendar.DAY_OF_MONTH) + " " + "00:00:00";
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Only the formatter is set to GMT+08:00, which fixes how the date string turns into an
        // instant.
        formater.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        Date d;
        String currentTime = null;
        try {
            d = formater.parse(str);
            long l = d.getTime();
            currentTime = Long.toString(l / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return currentTime;
    }


    /*
        时间转换
        Teacher_Time_R 转 Teacher_Time_ForListBean
    * */
    public static Teacher_Time_ForListBean Conversion(Teacher_Time.Teacher_Time_R rr) {
        // Always returns a bean with a non-null data list. A null record gives an empty list and
        // no timestamp, and if a getter throws, the catch keeps whatever entries were already
        // added.
        Teacher_Time_ForListBean r1 = new Teacher_Time_ForListBean();
        r1.data = new ArrayList<>();//初始化
        if (rr != null) {
            try {
                String[] t = new String[48];
                t[0] = rr.getT1();
                t[1] = rr.getT2();
                t[2] = rr.getT3();
                t[3] = rr.getT4();
                t[4] = rr.getT5();
                t[5] = rr.getT6();
                t[6] = rr.getT7();
                t[7] = rr.getT8();
                t[8] = rr.getT9();
                t[9] = rr.getT10();
                t[10] = rr.getT11();
                t[11] = rr.getT12();
                t[12] = rr.getT13();
                t[13] = rr.getT14();
                t[14] = rr.getT15();
                t[15] = rr.getT16();
                t[16] = rr.getT17();
                t[17] = rr.getT18();
                t[18] = rr.getT19();
                t[19] = rr.getT20();
                t[20] = rr.getT21();
                t[21] = rr.getT22();
                t[22] = rr.getT23();
                t[23] = rr.getT24();
                t[24] = rr.getT25();
                t[25] = rr.getT26();
                t[26] = rr.getT27();
                t[27] = rr.getT28();
                t[28] = rr.getT29();
                t[29] = rr.getT30();
                t[30] = rr.getT31();
                t[31] = rr.getT32();
                t[32] = rr.getT33();
                t[33] = rr.getT34();
                t[34] = rr.getT35();
                t[35] = rr.getT36();
                t[36] = rr.getT37();
                t[37] = rr.getT38();
                t[38] = rr.getT39();
                t[39] = rr.getT40();
                t[40] = rr.getT41();
                t[41] = rr.getT42();
                t[42] = rr.getT43();
                t[43] = rr.getT44();
                t[44] = rr.getT45();
                t[45] = rr.getT46();
                t[46] = rr.getT47();
                t[47] = rr.getT48();
                // 从第14个时段起每隔一个时段取一次
                for (int i = 0; i < 35; i++) {
                    if (t[i + 13] != null) {
                        //添加该时段的状态
                        r1.data.add(t[i + 13]);
                    } else {
                        //添加该时段的状态 默认是没有课
                        r1.data.add("0");
                    }
                    // With this extra step and the loop's own increment, i takes 0, 2, ..., 34, so
                    // 18 entries are read from t[13], t[15], ..., t[47], that is fields t14, t16,
                    // ..., t48.
                    i++;
                }
                // The timestamp is copied only after the slots, so it stays unset if reading a
                // slot throws.
                r1.TeacherTimeStamp = rr.TeacherTimeStamp;
            } catch (Exception e) {

            }
        }
        return r1;
    }

    /*
        判断是否有课
    * */
    public static boolean ishavecourse(ArrayList<Teacher_Time.Teacher_Time_R> array) {
        // Reports whether any day has a sampled slot equal to "1". Only the 18 slots that
        // Conversion keeps are checked, and any other status text does not count; a null or empty
        // list gives false.
        if (array != null && array.size() > 0) {
            for (int i = 0; i < array.size(); i++) {
                Teacher_Time_ForListBean time = Conversion(array.get(i));
                if (time.data.contains("1")) {
                    return true;
                }
            }
        }
        return false;

    }


    /*
        得到具体某天的课程
    * */

    public static ArrayList<CourseBean.CourseItem> getDayCourse(CourseBean courseBean, int time) {
        // Keeps the items whose tt_time equals time exactly. Any exception, for example a null
        // courseBean or a null data list, returns null rather than an empty list.
        ArrayList<CourseBean.CourseItem> courses = new ArrayList<>();
        try {
            for (int i = 0; i < courseBean.data.size(); i++) {
                if (time == courseBean.data.get(i).tt_time) {
                    courses.add(courseBean.data.get(i));
                }
            }
        } catch (Exception e) {
            return null;
        }
        return courses;
    }


    /*
        判断某时间戳是否过期
    * */
    public static boolean isOverdueTime(String timestamp) {
        // A timestamp counts as overdue when it is before today's start as given by getTodayStamp;
        // today's midnight itself is not overdue. Text that does not parse gives false.
        try {
            long _timestamp = Long.parseLong(timestamp);
            long c_timestamp = Long.parseLong(TimeUtil.getTodayStamp());
            if (_timestamp < c_timestamp) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Joins bookings as "timestamp.start.end" with ";" between them and none after the last, for
     * example "t1.17.18;t2.19.20". A null list gives null and an empty list gives an empty string.
     */
    public static String getTTS_v2(ArrayList<CourseBookBean> hes) {
        StringBuilder sb = new StringBuilder();
        if (hes == null || hes.size() < 0) {
            return null;
        }
        for (int i = 0; i < hes.size(); i++) {
            if (i == hes.size() - 1) {
                sb.append(hes.get(i).timestamp + "." + hes.get(i).getStart_time() + "." + hes.get(i).getEnd_time());
            } else {
                sb.append(hes.get(i).timestamp + "." + hes.get(i).getStart_time() + "." + hes.get(i).getEnd_time() + ";");

            }
        }
        return sb.toString();
    }

    /**
     * Builds Limit_weeks consecutive day entries starting weekindex days from today, then lets
     * StringWeek fill in their dates and labels.
     */
    public static CurriculumBean getWeek(int weekindex, int Limit_weeks) {
        CurriculumBean curriculumBean = new CurriculumBean();
        // The list is built only when the new bean reports none; otherwise its existing list is
        // passed to StringWeek as is.
        if (curriculumBean.getWeekdayList() == null) {
            ArrayList<WeekDayBean> _weekdayList = new ArrayList<>();
            int week_of_day;
            int week_num;
            // 天数的偏移量
            int bis = weekindex;
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DATE, bis);
            c.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            week_of_day = c.get(Calendar.DAY_OF_WEEK);//偏移后的那天是星期几
            for (int i = 0; i < Limit_weeks; i++) {
                // Weekday numbers use Calendar's 1 for Sunday, reduced mod 7, so Saturday becomes
                // 0. For example a start on Thursday (5) gives 5, 6, 0, 1 for the first four
                // entries, and StringWeek maps 0 to Saturday.
                week_num = ((week_of_day - 0) + i) % 7;
                WeekDayBean weekDayBean = new WeekDayBean();
                weekDayBean.setIndex(i + 1);
                weekDayBean.setWeek(week_num);
                _weekdayList.add(weekDayBean);
            }
            curriculumBean.setWeekdayList(_weekdayList);
        }
        // StringWeek reads entries 0 to Limit_weeks - 1, so the list must hold at least that many.
        StringWeek(curriculumBean.getWeekdayList(), weekindex, Limit_weeks);
        return curriculumBean;
    }


    /**
     * Fills timestamp, year, month, day and weekday label for the first limit_weeks entries,
     * starting i days from today and moving one day per entry. Entry z must already carry its week
     * number, as set by getWeek.
     */
    public static void StringWeek(ArrayList<WeekDayBean> _weekdayList, int i, int limit_weeks) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, i);
        for (int z = 0; z < limit_weeks; z++) {
            int month = c.get(Calendar.MONTH) + 1;
            // The date fields come from the device's default zone and are parsed as GMT+08:00
            // midnight, as in getTodayStamp.
            String str = c.get(Calendar.YEAR) + "-" + month + "-" + c.get(Calendar.DAY_OF_MONTH) + " " + "00:00:00";
            SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            formater.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            Date d;
            String currentTime = null;
            try {
                d = formater.parse(str);
                long l = d.getTime();
                currentTime = Long.toString(l / 1000);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            _weekdayList.get(z).setTimestamp(currentTime);
            _weekdayList.get(z).setYear(c.get(Calendar.YEAR));
            _weekdayList.get(z).setDay(c.get(Calendar.DAY_OF_MONTH));
            _weekdayList.get(z).setMonth(c.get(Calendar.MONTH) + 1);
            // The date moves forward only after the current entry's fields are stored, so entry 0
            // is the starting day itself.
            c.add(Calendar.DATE, 1);//天数+1
            // The label is chosen from the stored week number, not from the calendar, so it relies
            // on getWeek's numbering where 0 is Saturday and 1 is Sunday.
            String w = String.valueOf(_weekdayList.get(z).getWeek());
            if ("1".equals(w)) {
                w = "日";
                _weekdayList.get(z).setChiWeek(w);
            } else if ("2".equals(w)) {
                w = "一";
                _weekdayList.get(z).setChiWeek(w);
            } else if ("3".equals(w)) {
                w = "二";
                _weekdayList.get(z).setChiWeek(w);
            } else if ("4".equals(w)) {
                w = "三";
                _weekdayList.get(z).setChiWeek(w);
            } else if ("5".equals(w)) {
                w = "四";
                _weekdayList.get(z).setChiWeek(w);
            } else if ("6".equals(w)) {
                w = "五";
                _weekdayList.get(z).setChiWeek(w);
            } else if ("0".equals(w)) {
                w = "六";
                _weekdayList.get(z).setChiWeek(w);
            }
        }
    }


    /***课程转为预约列表（只取status为1的课程）*/
    public static ArrayList<CourseBookBean> changefromCourse2book(CourseBean courseBean) {
        // Year, month and day are not filled here; addTimeInfo fills them from the timestamp. A
        // null bean, null data or empty data gives an empty list.
        ArrayList<CourseBookBean> cb = new ArrayList<>();
        if (courseBean != null && courseBean.data != null && courseBean.data.size() > 0) {
            for (int i = 0; i < courseBean.data.size(); i++) {
                if (courseBean.data.get(i).status == 1) {
                    CourseBookBean cbb = new CourseBookBean();
                    cbb.setTimestamp(courseBean.data.get(i).tt_time);
                    // The numeric ids become strings by concatenation with an empty string,
                    // matching the string ids the other booking methods parse.
                    cbb.setStart_time(courseBean.data.get(i).start_id + "");
                    cbb.setEnd_time(courseBean.data.get(i).end_id + "");
                    cb.add(cbb);
                }
            }
        }
        return cb;
    }


    /**
     * 将起始时间和结束时间内的所有预约课时完善起来，缺少的天用全0补齐
     */
    public static ArrayList<Teacher_Time.Teacher_Time_R> formTeacherTime(String beginTimeStamp, String endTimeStamp, ArrayList<Teacher_Time.Teacher_Time_R> rrs) {
        // Returns exactly one record per day over the range, taking the first record whose
        // timestamp text matches that day and otherwise adding a fresh all-"0" record. Both
        // timestamps are seconds strings.
        ArrayList<Teacher_Time.Teacher_Time_R> timeList = new ArrayList<>();

        int size = rrs.size();
        /**
         * 形成每天的的时间戳
         */
        int day = GetPhaseDifferenceDay(beginTimeStamp, endTimeStamp);
        // The day count is truncated, so the end day is left out when both ends are midnights: a
        // span of 7 days gives 7 entries, from the begin day to the sixth day after it.
        for (int i = 0; i < day; i++) {
            String daytimeStamp = GetDayTimeStamp(beginTimeStamp, i);
            // The bound j <= size lets the loop run once even when rrs is empty, so every day
            // still gets a record.
            for (int j = 0; j <= size; ) {

                if (j < size && daytimeStamp.equalsIgnoreCase(rrs.get(j).TeacherTimeStamp)) {
                    timeList.add(rrs.get(j));
                    break;
                } else {
                    j++;
                }
                // This runs after each mismatch, but it fires only once j has passed the last
                // record (at once when there are none). At that point an all-"0" record for the
                // day is added in its place.
                if (j >= size) {
                    Teacher_Time tt = new Teacher_Time();
                    Teacher_Time.Teacher_Time_R r = tt.new Teacher_Time_R();
                    r.setTeacherTimeStamp(daytimeStamp);
                    r.t1 = "0";
                    r.t2 = "0";
                    r.t3 = "0";
                    r.t4 = "0";
                    r.t5 = "0";
                    r.t6 = "0";
                    r.t7 = "0";
                    r.t8 = "0";
                    r.t9 = "0";
                    r.t10 = "0";
                    r.t11 = "0";
                    r.t12 = "0";
                    r.t13 = "0";
                    r.t14 = "0";
                    r.t15 = "0";
                    r.t16 = "0";
                    r.t17 = "0";
                    r.t18 = "0";
                    r.t19 = "0";
                    r.t20 = "0";
                    r.t21 = "0";
                    r.t22 = "0";
                    r.t23 = "0";
                    r.t24 = "0";
                    r.t25 = "0";
                    r.t26 = "0";
                    r.t27 = "0";
                    r.t28 = "0";
                    r.t29 = "0";
                    r.t30 = "0";
                    r.t31 = "0";
                    r.t32 = "0";
                    r.t33 = "0";
                    r.t34 = "0";
                    r.t35 = "0";
                    r.t36 = "0";
                    r.t37 = "0";
                    r.t38 = "0";
                    r.t39 = "0";
                    r.t40 = "0";
                    r.t41 = "0";
                    r.t42 = "0";
                    r.t43 = "0";
                    r.t44 = "0";
                    r.t45 = "0";
                    r.t46 = "0";
                    r.t47 = "0";
                    r.t48 = "0";
                    timeList.add(r);
                    break;
                }
            }
        }
        return timeList;

    }

    /**
     * 获得与time（秒）所在天相差指定天数的那天零点的时间戳
     *
     * @param time
     * @param day
     * @return
     */
    public static String GetDayTimeStamp(String time, int day) {
        // Used by formTeacherTime to step through days from a begin timestamp; returns an empty
        // string if the final parse fails.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();

        // The seconds value is formatted to a date in the device's default zone and parsed back,
        // which drops the time of day before the offset is applied.
        String data = sdf.format(Long.parseLong(time) * 1000);
        Date d = new Date();
        try {
            d = sdf.parse(data);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.setTime(d);
        //中国
        c.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));

        // The zone was switched to GMT+08:00 above, so the date read after this offset is the
        // GMT+08:00 date; for a device already in that zone, a time at 15:00 with day = 2 gives
        // midnight two days later.
        c.add(Calendar.DATE, day);//往后偏移day天
        int month = c.get(Calendar.MONTH) + 1;
        String str = c.get(Calendar.YEAR) + "-" + month + "-" + c.get(Calendar.DAY_OF_MONTH) + " " + "00:00:00";
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        formater.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        Date d1;
        String currentTime = "";
        try {
            d1 = formater.parse(str);
            long l = d1.getTime();
            currentTime = Long.toString(l / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return currentTime;
    }


    /**
     * 获得两个时间戳（秒）相差的天数
     */
    public static int GetPhaseDifferenceDay(String startDayTimestring, String endDayTimestring) {
        // The two strings must be seconds that parse as longs; both are written to the log at
        // error level before the count is computed.
        Log.e("startDayTimestring", startDayTimestring);
        Log.e("endDayTimestring", endDayTimestring);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        long st = Long.parseLong(startDayTimestring) * 1000;
        long en = Long.parseLong(endDayTimestring) * 1000;
        // Integer division truncates, so 1.5 days counts as 1 and a span shorter than a day gives
        // 0; an end before the start gives zero or a negative count.
        int days = (int) ((en - st) / (86400000));//一天的毫秒数
        Log.e("day", days+"");
        return days;
    }

    /**
     * 返回第一个有课且未过期的天的下标，没有则返回-1
     */
    public static int haveCourse(ArrayList<Teacher_Time.Teacher_Time_R> array) {
        // Uses the same 18 sampled slots as ishavecourse and isOverdueTime's notion of before
        // today; a day whose check throws is skipped.
        int index = -1;
        for (int i = 0; i < array.size(); i++) {
            Teacher_Time_ForListBean time = Conversion(array.get(i));
            try {
                if (time.data.contains("1") && !isOverdueTime(time.TeacherTimeStamp)) {
                    return i;
                }
            }catch (Exception e){

            }
        }
        return index;
    }

    /**
     * Unlike the String overload, nothing is caught here; it formats as "yyyy-MM-dd" in the
     * device's default zone.
     */
    public static String getStringTime(long cc_time) {
        long temp = cc_time * 1000;
        Timestamp ts = new Timestamp(temp);
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(ts);
    }

    /**
     * 将时间戳（秒）转为距现在多久的描述
     */

    public static String convertTimeToFormat(long time) {
        // Buckets the age of a seconds timestamp into minutes, hours, days, months and years,
        // taking a month as 30 days and a year as 360 days. For example 7200 seconds ago falls in
        // the hours branch and gives 2.
        long curTime = (System.currentTimeMillis() / 1000);
        long time_curTime = curTime - time;
        if (time_curTime < 60
                && time_curTime >= 0) {
            return "刚刚";
        } else if (time_curTime >= 60
                && time_curTime < 3600) {
            return (time_curTime / 60) + "分钟前";
        } else if (time_curTime >= 3600
                && time_curTime < 3600 * 24) {
            return (time_curTime / 3600) + "小时前";
        } else if (time_curTime >= 3600 * 24
                && time_curTime < 3600 * 24 * 30) {
            return (time_curTime / 3600 / 24) + "天前";
        } else if (time_curTime >= 3600 * 24 * 30
                && time_curTime < 3600 * 24 * 30 * 12) {
            return (time_curTime / 3600 / 24 / 30) + "个月前";
        } else if (time_curTime >= 3600 * 24 * 30 * 12) {
            return (time_curTime / 3600 / 24 / 30 / 12) + "年前";
        } else {
            // Only a negative age reaches this branch, so a timestamp in the future gets the same
            // text as one under a minute old.
            return "刚刚";
        }
    }


    /**
     * 比较时间戳
     *
     * @param token_valid
     * @param now_timestamp
     * @return
     */
    public static int compareTimeStamp(String token_valid, String now_timestamp) {
        // Returns -1, 0 or 1 as the first value is less than, equal to or greater than the second;
        // text that does not parse also gives -1.
        try {
            long valid = Long.parseLong(token_valid);
            long now = Long.parseLong(now_timestamp);
            if (valid < now) {
                return -1;
            } else if (valid == now) {
                return 0;
            } else {
                return 1;
            }
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * 判断自定义时间是不是这个月的
     *
     * @param cc_time time格式 yyyy-MM-dd HH:mm
     * @return
     */
    public static boolean isNowMonth(String cc_time) {
        // Reads the year from characters 0 to 3 and the month from characters 5 and 6, then
        // compares them with the device calendar. Text that is too short or not numeric there
        // gives false.
        Calendar c = Calendar.getInstance();
        int now_year = c.get(Calendar.YEAR);
        int now_month = c.get(Calendar.MONTH) + 1;
        try {
            String temp = cc_time;
            int year = Integer.parseInt(temp.substring(0, 4));
            int month = Integer.parseInt(temp.substring(5, 7));
            if (year == now_year && month == now_month) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }


    // 将时间戳转为字符串
    public static String timeStamp2Date(String timeStampSec, String format) {
        // A null, empty or literal "null" timestamp gives an empty string, and a null or empty
        // format falls back to "yyyy-MM-dd HH:mm:ss".
        if (timeStampSec == null || timeStampSec.isEmpty() || timeStampSec.equals("null")) {
            return "";
        }
        if (format == null || format.isEmpty()) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Appending "000" to the text multiplies the seconds by 1000 to make milliseconds; text
        // that is not a number throws NumberFormatException.
        return sdf.format(new Date(Long.valueOf(timeStampSec + "000")));  // 时间戳转换日期
    }

    /**
     * Counts whole days from the date given by CommonUtil.getStringDate to strDate, both parsed as
     * "yyyy-MM-dd", and lets showDateDetail label the result. Returns null if either date fails to
     * parse.
     */
    public static String getDateDetail(String strDate) {
        Calendar todayCalendar = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        try {
            Date todayDate = simpleDateFormat.parse(CommonUtil.getStringDate());
            todayCalendar.setTime(todayDate);
            todayCalendar.set(Calendar.HOUR, 0);
            todayCalendar.set(Calendar.MINUTE, 0);
            todayCalendar.set(Calendar.SECOND, 0);


            Date date = simpleDateFormat.parse(strDate);
            calendar.setTime(date);
            calendar.set(Calendar.HOUR, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }

        long time1 = todayCalendar.getTimeInMillis();
        long time2 = calendar.getTimeInMillis();
        // Both calendars come from parsing dates alone, so they already sit at midnight and the
        // difference is a whole number of days, unless a zone offset change lies between them.
        int betweenDays = (int) ((time2 - time1) / (1000 * 3600 * 24));

        return showDateDetail(betweenDays, calendar);
    }

    /**
     * Offsets from -2 to 2 get fixed relative-day words; any other offset is shown as the target
     * date's "MM-dd".
     */
    private static String showDateDetail(int betweenDays, Calendar calendar) {
        switch (betweenDays) {
            case -2:
                return "前天";
            case -1:
                return "昨天";
            case 0:
                return "今天";
            case 1:
                return "明天";
            case 2:
                return "后天";

            default:
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd");
                return simpleDateFormat.format(calendar.getTime());
        }
    }


    /**
     * 判断第timetamp天的start_id-end_id的时间进入房间按钮是不是变绿等待
     */
    public static boolean isInRoomButtonGreen(int timetamp, String start_id, String end_id) {
        // The seconds value is multiplied by 1000L, so the product is computed as a long; an int
        // product would overflow for current timestamps.
        long timee = timetamp * 1000L;//转成long型
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd ");
        String strDate = TimeUtils.millis2String(timee, sdf1);//将时间戳（mills）转为指定日期格式的字符串表达式
        String startTimeMills = getStart_time(start_id);
        // The day's date, the slot's start "HH:mm" and ":00" together give "yyyy-MM-dd HH:mm:ss",
        // the pattern TimeUtils.string2Millis parses by default.
        long currentTimeMillis = TimeUtils.string2Millis(strDate + startTimeMills + ":" + "00");

        currentTimeMillis = currentTimeMillis - 30 * 60 * 1000;//提前30分钟让按钮变绿

        long currentTimeMillis1 = TimeUtils.string2Millis(strDate + getEnd_time(end_id) + ":" + "00");
        currentTimeMillis1 = currentTimeMillis1 + 30 * 60 * 1000;//结束后再延长30分钟
        long currentTimeMillis_now = TimeUtils.getNowMills();
        // Both ends are exclusive. For example start id 109 (09:00) and end id 120 (ends 10:00)
        // give true strictly between 08:30 and 10:30 on that day.
        if (currentTimeMillis_now > currentTimeMillis && currentTimeMillis_now < currentTimeMillis1) {
            return true;
        }
        return false;
    }

    /**
     目前总是允许进入房间
     */
    public static boolean isCanInRoom(int timetamp, String start_id, String end_id) {
        return true;
    }

    /**
     * Gives 13 + 2i, the array index Conversion reads for its i-th entry: 0 gives 13 and 3 gives
     * 19.
     */
    public static int getTheRealStartTimeslice(int i) {
        return 13 + i * 2;
    }

    /*
    返回对应的时段编号
    * */
    public static int getTime(int i) {
        // Ids 1 to 23 map to 2i + 1, so 6 gives 13, and every other value falls to the default of
        // 1, which matches 2i + 1 for 0.
        int h;
        switch (i) {
            case 1:
                h = 3;
                break;
            case 2:
                h = 5;
                break;
            case 3:
                h = 7;
                break;
            case 4:
                h = 9;
                break;
            case 5:
                h = 11;
                break;
            case 6:
                h = 13;
                break;
            case 7:
                h = 15;
                break;
            case 8:
                h = 17;
                break;
            case 9:
                h = 19;
                break;
            case 10:
                h = 21;
                break;
            case 11:
                h = 23;
                break;
            case 12:
                h = 25;
                break;
            case 13:
                h = 27;
                break;
            case 14:
                h = 29;
                break;
            case 15:
                h = 31;
                break;
            case 16:
                h = 33;
                break;
            case 17:
                h = 35;
                break;
            case 18:
                h = 37;
                break;
            case 19:
                h = 39;
                break;
            case 20:
                h = 41;
                break;
            case 21:
                h = 43;
                break;
            case 22:
                h = 45;
                break;
            case 23:
                h = 47;
                break;
            default:
                h = 1;
        }
        return h;
    }
}
