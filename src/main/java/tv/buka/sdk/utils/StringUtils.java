package tv.buka.sdk.utils;

public class StringUtils {

    /**
     * False for null, "" and whitespace only.
     */
    public static boolean isNotBlank(String str) {
        return str != null && str.trim().length() > 0;
    }
}
