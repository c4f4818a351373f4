/*
 * Sorts course book beans by timestamp, compared as text, and by start_time when the timestamps
 * match. Because the comparison is textual, "9" sorts after "10".
 */
package com.syviza.sanhaopad.utils;

import com.syviza.sanhaopad.bean.CourseBookBean;

import java.util.Comparator;

public class ComparatorCBListTime implements Comparator {

    @Override
    public int compare(Object o, Object o1) {
        CourseBookBean lh = (CourseBookBean) o;
        CourseBookBean rh = (CourseBookBean) o1;

        int resultInt = String.valueOf(lh.timestamp).compareTo(String.valueOf(rh.timestamp));
        if (resultInt == 0){
            resultInt = lh.start_time.compareTo(rh.start_time);
        }

        return resultInt;
    }


}
