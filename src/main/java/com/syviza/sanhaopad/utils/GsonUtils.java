package com.syviza.sanhaopad.utils;

import com.google.gson.Gson;

/**
 * Thin wrapper that parses with a fresh default Gson on each call; a null or empty json gives
 * null.
 */
public class GsonUtils {

    /**
     * Parses json into clazz. Malformed json throws JsonSyntaxException; callers catch it where
     * they care.
     */
    public static <T> T jsonToBean(String json, Class<T> clazz) {
        return new Gson().fromJson(json, clazz);
    }
}
