package unnamed;

import java.util.Locale;

/**
 * Formats a byte count for the offline data sizes, for example 1536 gives "1.5 KB" and
 * 52428800 gives "50.0 MB".
 */
public final class SizeFormatter {
    private SizeFormatter() {
    }

    public static String format(long bytes) {
        if (bytes < 1024) {
            return String.format(Locale.US, "%d B", bytes);
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = bytes;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }
}
