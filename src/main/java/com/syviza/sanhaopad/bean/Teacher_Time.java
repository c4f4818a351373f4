/*
 * Models a teacher's availability for one day as a flat record of one timestamp and 48 slot
 * strings. The outer class has no fields and only hosts the record type, which is an inner, not
 * static, class and so needs an outer instance. The slots are separate named fields rather than an
 * array, so code that walks them calls the numbered getters in turn.
 */
package com.syviza.sanhaopad.bean;

/**
 * Holder of a teacher's day table. Teacher_Time_R is a non-static inner class, so a record is
 * made through an instance: {@code new Teacher_Time().new Teacher_Time_R()}.
 */
public class Teacher_Time {

    /**
     * One day: TeacherTimeStamp is the day's midnight in seconds, t1..t48 are the 48 half-hour
     * slots ("1" booked, "0" free).
     */
    public class Teacher_Time_R {
        /**
         * Kept as text as it arrives; parse it as a long of seconds before turning it into a date.
         */
        public String TeacherTimeStamp;
        /**
         * Slot values are strings, so compare them with "1".equals(...) rather than ==; a slot
         * missing from the input stays null.
         */
        public String t1;
        public String t2;
        public String t3;
        public String t4;
        public String t5;
        public String t6;
        public String t7;
        public String t8;
        public String t9;
        public String t10;
        public String t11;
        public String t12;
        public String t13;
        public String t14;
        public String t15;
        public String t16;
        public String t17;
        public String t18;
        public String t19;
        public String t20;
        public String t21;
        public String t22;
        public String t23;
        public String t24;
        public String t25;
        public String t26;
        public String t27;
        public String t28;
        public String t29;
        public String t30;
        public String t31;
        public String t32;
        public String t33;
        public String t34;
        public String t35;
        public String t36;
        public String t37;
        public String t38;
        public String t39;
        public String t40;
        public String t41;
        public String t42;
        public String t43;
        public String t44;
        public String t45;
        public String t46;
        public String t47;
        /**
         * 48 slots of 30 minutes each cover the full 24 hours that follow the day's midnight.
         */
        public String t48;

        /**
         * Only the timestamp has a setter; the slot fields are written directly or by Gson.
         */
        public void setTeacherTimeStamp(String teacherTimeStamp) {
            TeacherTimeStamp = teacherTimeStamp;
        }

        /**
         * Getter n returns field tn, one per slot; there is no getter for TeacherTimeStamp, which
         * is read from the public field.
         */
        public String getT1() {
            return t1;
        }

        public String getT2() {
            return t2;
        }

        public String getT3() {
            return t3;
        }

        public String getT4() {
            return t4;
        }

        public String getT5() {
            return t5;
        }

        public String getT6() {
            return t6;
        }

        public String getT7() {
            return t7;
        }

        public String getT8() {
            return t8;
        }

        public String getT9() {
            return t9;
        }

        public String getT10() {
            return t10;
        }

        public String getT11() {
            return t11;
        }

        public String getT12() {
            return t12;
        }

        public String getT13() {
            return t13;
        }

        public String getT14() {
            return t14;
        }

        public String getT15() {
            return t15;
        }

        public String getT16() {
            return t16;
        }

        public String getT17() {
            return t17;
        }

        public String getT18() {
            return t18;
        }

        public String getT19() {
            return t19;
        }

        public String getT20() {
            return t20;
        }

        public String getT21() {
            return t21;
        }

        public String getT22() {
            return t22;
        }

        public String getT23() {
            return t23;
        }

        public String getT24() {
            return t24;
        }

        public String getT25() {
            return t25;
        }

        public String getT26() {
            return t26;
        }

        public String getT27() {
            return t27;
        }

        public String getT28() {
            return t28;
        }

        public String getT29() {
            return t29;
        }

        public String getT30() {
            return t30;
        }

        public String getT31() {
            return t31;
        }

        public String getT32() {
            return t32;
        }

        public String getT33() {
            return t33;
        }

        public String getT34() {
            return t34;
        }

        public String getT35() {
            return t35;
        }

        public String getT36() {
            return t36;
        }

        public String getT37() {
            return t37;
        }

        public String getT38() {
            return t38;
        }

        public String getT39() {
            return t39;
        }

        public String getT40() {
            return t40;
        }

        public String getT41() {
            return t41;
        }

        public String getT42() {
            return t42;
        }

        public String getT43() {
            return t43;
        }

        public String getT44() {
            return t44;
        }

        public String getT45() {
            return t45;
        }

        public String getT46() {
            return t46;
        }

        public String getT47() {
            return t47;
        }

        public String getT48() {
            return t48;
        }
    }
}
