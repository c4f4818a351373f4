package tv.buka.sdk.utils;

import java.util.Collection;

public class ToolUtils {

    /**
     * True only for a non-null collection with at least one element.
     */
    public static boolean isNotBlank(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }
}
