package tv.buka.sdk.utils;

import java.security.SecureRandom;

public class SecurityUtils {

    private static final SecureRandom random = new SecureRandom();

    /**
     * A string of exactly length random decimal digits; leading zeros are kept, e.g. "042917".
     */
    public static String getRandomNumber(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }
}
