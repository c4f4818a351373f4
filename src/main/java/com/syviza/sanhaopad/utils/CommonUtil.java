/*
 * Static helpers for request signing and time text. getEncode builds the sorted query string and
 * hands it to the private md5 helper; getTimestamp and getStringDate give the current time in
 * seconds and as a local date.
 */
package com.syviza.sanhaopad.utils;

import com.syviza.sanhaopad.bean.Param;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class CommonUtil {

    /**
     * Signs a request: the pairs sorted by key (stable, String.compareTo), each as "key=value"
     * with a null value as "", joined by "&", then "&key=" + Constant.CHANNEL_KEY appended. The
     * result is the lowercase hex MD5 of the UTF-8 bytes. The caller's list is not reordered.
     */
    public static String getEncode(List<Param> params) {
        List<Param> sorted = new ArrayList<>(params);
        Collections.sort(sorted, new Comparator<Param>() {
            @Override
            public int compare(Param p1, Param p2) {
                return p1.key.compareTo(p2.key);
            }
        });
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < sorted.size(); i++) {
            Param param = sorted.get(i);
            if (i > 0) {
                sb.append("&");
            }
            // Example: [(sid,"7"),(act,null)] becomes act=&sid=7, then &key= and the channel key
            // is appended.
            sb.append(param.key).append("=").append(param.value == null ? "" : param.value);
        }
        sb.append("&key=").append(Constant.CHANNEL_KEY);
        return md5(sb.toString());
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff makes the byte unsigned, so -1 prints as ff rather than a
                // sign-extended value, and %02x pads 10 to 0a, giving 32 hex characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Every Java platform must provide MD5 and UTF-8, so these are rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 当前时间戳（秒）
     */
    public static String getTimestamp() {
        // Integer division drops the milliseconds, e.g. 12345 ms gives "12".
        return Long.toString(System.currentTimeMillis() / 1000);
    }

    /**
     * 当前日期 yyyy-MM-dd
     */
    public static String getStringDate() {
        // Uses the device's default time zone and locale.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
