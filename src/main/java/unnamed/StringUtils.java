package unnamed;

/**
 * String helpers of the Parse calls (ParseCloudCalls).
 */
public final class StringUtils {
    private StringUtils() {
    }

    /** The first maxLength characters of s; null and shorter strings come back unchanged. */
    public static String truncate(String s, int maxLength) {
        if (s == null || s.length() <= maxLength) {
            return s;
        }
        return s.substring(0, maxLength);
    }
}
