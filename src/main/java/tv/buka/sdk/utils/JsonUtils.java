package tv.buka.sdk.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Gson wrapper. Bean field names are the JSON keys; null fields are left out when writing.
 */
public class JsonUtils {

    private static final Gson gson = new Gson();

    /**
     * Returns null for null, empty or malformed JSON, or JSON of another shape (such as an array
     * where an object is expected), so callers only need a null check.
     */
    public static <T> T getBean(String json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, clazz);
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads a JSON array, e.g. "[101,102]" with Long.class gives [101, 102]. Returns null when the
     * text is not such an array.
     */
    public static <T> List<T> getBeanList(String json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
