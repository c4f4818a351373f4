/*
 * Gson model of the lesson totals; the counts arrive as text and need parsing before any
 * arithmetic.
 */
package com.syviza.sanhaopad.bean;

/**
 * Reply of order/oct_total: {"data":{"total_num":"8","finished_num":"2"}}. Both counts are
 * numeric strings.
 */
public class OctLeftBean {
    public DataBean data;

    public static class DataBean {
        public String total_num;
        public String finished_num;
    }
}
