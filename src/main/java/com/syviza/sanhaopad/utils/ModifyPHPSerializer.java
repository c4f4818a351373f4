/*
 * Turns Java maps, collections and scalar values into PHP serialize() text by recursion over one
 * shared StringBuilder, then encodes the finished text as UTF-8. The public method owns the
 * builder; the private methods append to it in the order PHP reads the format.
 */
package com.syviza.sanhaopad.utils;

import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Map;

/**
 * Writes a value in PHP serialize() format, as UTF-8 bytes, for TimeUtil.parseOct2PHP:
 * String s:byteLength:"text"; | Map a:n:{key value ...} | List (any Collection) a:n:{i:0;v ...}.
 * Integer and Long map keys become i: keys, any other key is written as its string. Any other
 * value is written as the string of its toString().
 */
public class ModifyPHPSerializer {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static byte[] serialize(Object obj) {
        StringBuilder sb = new StringBuilder();
        serialize(obj, sb);
        return sb.toString().getBytes(UTF8);
    }

    private static void serialize(Object obj, StringBuilder sb) {
        if (obj instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) obj;
            sb.append("a:").append(map.size()).append(":{");
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                serializeKey(entry.getKey(), sb);
                serialize(entry.getValue(), sb);
            }
            sb.append('}');
        } else if (obj instanceof Collection) {
            Collection<?> list = (Collection<?>) obj;
            sb.append("a:").append(list.size()).append(":{");
            int i = 0;
            for (Object item : list) {
                // Elements get keys 0, 1, 2 in iteration order, e.g. ["a","bc"] becomes
                // a:2:{i:0;s:1:"a";i:1;s:2:"bc";}.
                sb.append("i:").append(i++).append(';');
                serialize(item, sb);
            }
            sb.append('}');
        } else {
            // Numbers and booleans land here too, so the value 5 is written as s:1:"5"; rather
            // than i:5;.
            serializeString(obj.toString(), sb);
        }
    }

    private static void serializeKey(Object key, StringBuilder sb) {
        if (key instanceof Integer || key instanceof Long || key instanceof Short || key instanceof Byte) {
            // Short and Byte keys take this branch as well, so a Short key 3 becomes i:3;.
            sb.append("i:").append(((Number) key).longValue()).append(';');
        } else {
            serializeString(String.valueOf(key), sb);
        }
    }

    private static void serializeString(String s, StringBuilder sb) {
        // The length counts UTF-8 bytes, as PHP expects, so "中" is written as s:3:"中"; and not
        // with length 1.
        sb.append("s:").append(s.getBytes(UTF8).length).append(":\"").append(s).append("\";");
    }
}
